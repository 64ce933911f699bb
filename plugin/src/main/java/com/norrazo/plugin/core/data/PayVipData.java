/*
 * Carries one product id as an int, which reads 0 when never set.
 */
package com.norrazo.plugin.core.data;

public class PayVipData {

    int product_id;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
}
