/*
 * Record of the user with public fields that code can write directly; only getters are offered for
 * reading. AccountChooseDialog compares small_id with sub-account ids to mark the last login, and
 * shows account after a quick register.
 */
package com.norrazo.plugin.core.lib.bean;

/**
 * The logged-in user, cached by JYWanUserInfo.
 */
public class UserInfo {

    public String account;
    public String token;
    public String user_id;
    public String small_id;
    public String nickname;
    public String phone;

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getSmall_id() {
        return small_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
