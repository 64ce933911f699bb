/*
 * Immutable pair of account name and password. It is kept in PlayerAccountManager's saved list and
 * used to refill the login form.
 */
package com.norrazo.plugin.core.lib.bean;

/**
 * A saved account (PlayerAccountManager's list).
 */
public class JYWanAccount {

    String account;
    String pwd;

    public JYWanAccount(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
