/*
 * Collects an order's amounts and discounts, coupon counts, three display switches, two balances
 * and a list of payment ways. All of them are filled through setters and read through getters.
 * Money values are kept as strings, so any arithmetic has to parse them first. Counts and switches
 * are ints that read 0 when never set, which for the switches matches the documented closed,
 * not-shown state. toString prints most fields but leaves out pay_way, currency_balance and
 * silver_balance.
 */
package com.norrazo.plugin.core.data;

import java.util.List;

public class JYOrderResult {

    private String total_amount;
    private String pay_amount;
    private String discount_amount;
    private String order_sn;
    /**
     * Fields without modifiers are package-private, so classes in this package can reach them
     * directly and bypass the setters.
     */
    String discount;
    String vip_discount;//vip充值折扣
    String welfare_amount;
    int coupon_nums; //能用的代金券数量
    int coupon_count; //所有券数量


    private int recharge_switch;    //0关闭(不显示) 1开启

    private int welfare_switch;    //0关闭(不显示) 1开启

    private int coupon_switch;    //0关闭(不显示) 1开启

    /**
     * Both balances are held as strings; they stay null until set, and toString does not print
     * them.
     */
    String currency_balance;
    String silver_balance;

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Returns the stored list itself, or null when it was never set, so callers should check
     * before iterating.
     */
    public List<JYPayWay> getPay_way() {
        return pay_way;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show here.
     */
    public void setPay_way(List<JYPayWay> pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * Declared after its accessors, but otherwise an ordinary package-private field like the
     * others without modifiers.
     */
    List<JYPayWay> pay_way;

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVip_discount() {
        return vip_discount;
    }

    public void setVip_discount(String vip_discount) {
        this.vip_discount = vip_discount;
    }

    public String getWelfare_amount() {
        return welfare_amount;
    }

    public void setWelfare_amount(String welfare_amount) {
        this.welfare_amount = welfare_amount;
    }

    public int getCoupon_nums() {
        return coupon_nums;
    }

    /**
     * No check ties coupon_nums to coupon_count; a usable count above the total is stored as
     * given.
     */
    public void setCoupon_nums(int coupon_nums) {
        this.coupon_nums = coupon_nums;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public int getRecharge_switch() {
        return recharge_switch;
    }

    /**
     * Accepts any int, not only the 0 and 1 documented on the field.
     */
    public void setRecharge_switch(int recharge_switch) {
        this.recharge_switch = recharge_switch;
    }

    public int getWelfare_switch() {
        return welfare_switch;
    }

    public void setWelfare_switch(int welfare_switch) {
        this.welfare_switch = welfare_switch;
    }

    public int getCoupon_switch() {
        return coupon_switch;
    }

    public void setCoupon_switch(int coupon_switch) {
        this.coupon_switch = coupon_switch;
    }

    public String getCurrency_balance() {
        return currency_balance;
    }

    public void setCurrency_balance(String currency_balance) {
        this.currency_balance = currency_balance;
    }

    public String getSilver_balance() {
        return silver_balance;
    }

    public void setSilver_balance(String silver_balance) {
        this.silver_balance = silver_balance;
    }

    @Override
    public String toString() {
        return "JYOrderResult{" +
                "total_amount='" + total_amount + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", discount_amount='" + discount_amount + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", discount='" + discount + '\'' +
                ", vip_discount='" + vip_discount + '\'' +
                ", welfare_amount='" + welfare_amount + '\'' +
                ", coupon_nums=" + coupon_nums +
                ", coupon_count=" + coupon_count +
                ", recharge_switch=" + recharge_switch +
                ", welfare_switch=" + welfare_switch +
                ", coupon_switch=" + coupon_switch +
                '}';
    }
}
