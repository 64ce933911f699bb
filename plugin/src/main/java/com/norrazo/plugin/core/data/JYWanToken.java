/*
 * Holds two tokens, each with a getter and setter, and is_login, which can only be read.
 */
package com.norrazo.plugin.core.data;

/**
 * Login reply. is_login "0" marks a newly registered phone.
 */
public class JYWanToken {

    String token;
    String hezi_token;
    /**
     * is_login stays a string with no setter, so it is compared as text.
     */
    String is_login;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHezi_token() {
        return hezi_token;
    }

    public void setHezi_token(String hezi_token) {
        this.hezi_token = hezi_token;
    }

    public String getIs_login() {
        return is_login;
    }
}
