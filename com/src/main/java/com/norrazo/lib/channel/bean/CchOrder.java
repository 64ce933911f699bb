/*
 * Holds the channel order the server returns, read-only; SDK007Manager.pay hands it unchanged to
 * ChannelProxy.pay. The class has no setters or constructor, so only JSON parsing or reflection
 * fills its fields.
 */
package com.norrazo.lib.channel.bean;

/**
 * 渠道订单：服务端下单接口返回，amount 单位为分
 */
public class CchOrder {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    private String cp_order_sn;
    /**
     * Kept as the string the server sent, in fen; for example "600" means 6.00.
     */
    private String amount;
    private String product_id;
    private String props_name;
    private String timestamp;
    /**
     * Comes back with the order and is passed to the channel payment together with the other
     * fields.
     */
    private String sign;

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public String getAmount() {
        return amount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
