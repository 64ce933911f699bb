/*
 * Holds two strings, tips and coupon_tips, with getters and no setters.
 */
package com.norrazo.plugin.core.data;

public class OrderTipsResult {

    String tips;
    String coupon_tips;

    public String getTips() {
        return tips;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }
}
