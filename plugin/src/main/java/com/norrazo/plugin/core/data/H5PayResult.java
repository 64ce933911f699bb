/*
 * Holds an order number and a URL as strings set through plain setters; toString wraps each in
 * single quotes, so an unset value prints as 'null'.
 */
package com.norrazo.plugin.core.data;

public class H5PayResult {

    String order_sn;
    String url;

    @Override
    public String toString() {
        return "H5PayResult{" +
                "order_sn='" + order_sn + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
