/*
 * Immutable pairing of a phone number with a token; both values are fixed when it is constructed.
 */
package com.norrazo.plugin.core.lib.bean;

public class JYWanPhone {

    String phone;
    String token;

    public JYWanPhone(String phone, String token) {
        this.phone = phone;
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
