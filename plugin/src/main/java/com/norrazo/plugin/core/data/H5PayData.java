/*
 * Carries a payment amount and a payment-way code as ints, with accessors and a toString that
 * prints both.
 */
package com.norrazo.plugin.core.data;

public class H5PayData {

    /**
     * Unset ints default to 0, so a fresh instance prints pay_amount=0, pay_way=0.
     */
    int pay_amount;
    int pay_way;

    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getPay_way() {
        return pay_way;
    }

    public void setPay_way(int pay_way) {
        this.pay_way = pay_way;
    }

    @Override
    public String toString() {
        return "H5PayData{" +
                "pay_amount=" + pay_amount +
                ", pay_way=" + pay_way +
                '}';
    }
}
