/*
 * Holds one coupon's id, type, sending and availability codes, values and display texts; only
 * available_type can be changed after creation, and every other field is read through getters.
 */
package com.norrazo.plugin.core.lib.bean;

public class PayCouponBean {
     /**
      * These package-private fields are not set by any constructor, so they keep Java defaults (0
      * or null) unless they are assigned from within the package or by reflection.
      */
     int id, type, sent_type, available_type,status;
     String name,sent_value,sent_value_name,limit,par_value,message,disappear_time;

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSent_type() {
        return sent_type;
    }

    public String getSent_value() {
        return sent_value;
    }

    public String getLimit() {
        return limit;
    }

    public String getPar_value() {
        return par_value;
    }

    public int getAvailable_type() {
        return available_type;
    }

    public void setAvailable_type(int available_type) {
        this.available_type = available_type;
    }

    public int getStatus() {
        return status;
    }

    public String getSent_value_name() {
        return sent_value_name;
    }

    public String getDisappear_time() {
        return disappear_time;
    }


}
