// Stand-in for the channel SDK (sign-in and billing): plain, no UI; recharge answers unpaid unless a test says paid.
package com.bstsdk.usrcck.model;

public class OrderInfo {
    private String cpOrderID, goodsID, goodsName, goodsDesc, extrasParams;
    private float amount;
    private int count;

    public String getCpOrderID() { return cpOrderID; }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getGoodsID() { return goodsID; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getGoodsDesc() { return goodsDesc; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public String getExtrasParams() { return extrasParams; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
}
