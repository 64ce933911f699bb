/*
 * Holds two balances and a coupon switch as strings, filled through setters and read back through
 * getters, with no checks or conversion.
 */
package com.norrazo.plugin.core.data;

public class BalanceResult {
    //德元币返回可为空
    private String recharge_balance;
    //福利币返回可能为空
    private String welfare_balance;
    //代金券开关 -- 1开启 0关闭
    private String coupon_switch;

    public String getRecharge_balance() {
        return recharge_balance;
    }

    public void setRecharge_balance(String recharge_balance) {
        this.recharge_balance = recharge_balance;
    }

    public String getWelfare_balance() {
        return welfare_balance;
    }

    public void setWelfare_balance(String welfare_balance) {
        this.welfare_balance = welfare_balance;
    }

    public String getCoupon_switch() {
        return coupon_switch;
    }

    /**
     * The value is stored as given, and nothing here limits it to the 1 and 0 noted on the field,
     * so callers comparing it must handle other strings or null.
     */
    public void setCoupon_switch(String coupon_switch) {
        this.coupon_switch = coupon_switch;
    }
}
