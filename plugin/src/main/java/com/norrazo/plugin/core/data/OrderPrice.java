/*
 * Lists the price parts of an order as strings set and read through plain accessors: the total,
 * discount, welfare, coupon and payment-discount amounts, the amount to pay, and two cost and
 * price pairs. pay_amount is not derived from the other parts here; it is stored exactly as set,
 * and nothing checks it against them.
 */
package com.norrazo.plugin.core.data;

public class OrderPrice {

    /**
     * All fields are package-private, so code in this package can read them without the getters.
     */
    String total_amount;
    String discount_amount;
    String welfare_amount;
    String coupon_amount;
    String pay_discount_amount;
    String pay_amount;

    /**
     * currency_cost and currency_cost_price are separate strings that nothing here links; the same
     * holds for beans_cost and beans_cost_price.
     */
    String currency_cost;//币消费
    String currency_cost_price;
    String beans_cost;//币消费
    String beans_cost_price;

    /**
     * Returns null until set; because it is a string, it needs parsing before any comparison or
     * sum.
     */
    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_discount_amount() {
        return pay_discount_amount;
    }

    public void setPay_discount_amount(String pay_discount_amount) {
        this.pay_discount_amount = pay_discount_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getWelfare_amount() {
        return welfare_amount;
    }

    public void setWelfare_amount(String welfare_amount) {
        this.welfare_amount = welfare_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCurrency_cost() {
        return currency_cost;
    }

    public void setCurrency_cost(String currency_cost) {
        this.currency_cost = currency_cost;
    }

    public String getCurrency_cost_price() {
        return currency_cost_price;
    }

    public void setCurrency_cost_price(String currency_cost_price) {
        this.currency_cost_price = currency_cost_price;
    }

    public String getBeans_cost() {
        return beans_cost;
    }

    public void setBeans_cost(String beans_cost) {
        this.beans_cost = beans_cost;
    }

    public String getBeans_cost_price() {
        return beans_cost_price;
    }

    public void setBeans_cost_price(String beans_cost_price) {
        this.beans_cost_price = beans_cost_price;
    }
}
