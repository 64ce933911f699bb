/*
 * Immutable pairing of an account name with a token, set once in the constructor and exposed
 * read-only.
 */
package com.norrazo.plugin.core.lib.bean;

public class JYWanUserName {

    String account;
    String token;

    public JYWanUserName(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
