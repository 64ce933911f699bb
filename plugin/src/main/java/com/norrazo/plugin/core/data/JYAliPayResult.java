/*
 * url has no setter and is package-private, so code outside this package can only read it.
 */
package com.norrazo.plugin.core.data;

/**
 * Pay page address for Alipay / WeChat.
 */
public class JYAliPayResult {

    String url;

    public String getUrl() {
        return url;
    }
}
