/*
 * Holds an account and password as package-private fields with no setters, so callers outside this
 * package can only read them.
 */
package com.norrazo.plugin.core.data;

/**
 * One-click register account and password handed out by the server.
 */
public class QuickLoginParamResult {

    String account;
    String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
