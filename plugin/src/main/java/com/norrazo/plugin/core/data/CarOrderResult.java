/*
 * Pairs an order number with a payment amount, both kept as unvalidated strings set and read
 * through plain accessors.
 */
package com.norrazo.plugin.core.data;

public class CarOrderResult {

    String order_sn;
    String pay_amount;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
