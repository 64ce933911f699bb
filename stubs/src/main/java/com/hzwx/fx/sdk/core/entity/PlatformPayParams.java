// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.entity;

/** What the host hands to a pay call; totalFee in fen. */
public class PlatformPayParams {
    private String extInfo, cpTradeNo, productId, product, body;
    private int totalFee;

    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public String getCpTradeNo() { return cpTradeNo; }
    public void setCpTradeNo(String cpTradeNo) { this.cpTradeNo = cpTradeNo; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public int getTotalFee() { return totalFee; }
    public void setTotalFee(int totalFee) { this.totalFee = totalFee; }
}
