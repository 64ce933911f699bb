/*
 * Groups coupons into an available list and a not-available list, each with its own count, all
 * exposed through plain getters and setters.
 */
package com.norrazo.plugin.core.lib.bean;

import java.util.List;

public class PayCouponList {
    /**
     * The counts are stored apart from the lists: nothing here keeps available_count equal to
     * available.size(), and a list that is never set stays null.
     */
    int available_count;
    List<PayCouponBean> available;
    int not_available_count;
    List<PayCouponBean> not_available;

    public int getAvailable_count() {
        return available_count;
    }

    public void setAvailable_count(int available_count) {
        this.available_count = available_count;
    }

    public List<PayCouponBean> getAvailable() {
        return available;
    }

    public void setAvailable(List<PayCouponBean> available) {
        this.available = available;
    }

    public int getNot_available_count() {
        return not_available_count;
    }

    public void setNot_available_count(int not_available_count) {
        this.not_available_count = not_available_count;
    }

    public List<PayCouponBean> getNot_available() {
        return not_available;
    }

    public void setNot_available(List<PayCouponBean> not_available) {
        this.not_available = not_available;
    }
}
