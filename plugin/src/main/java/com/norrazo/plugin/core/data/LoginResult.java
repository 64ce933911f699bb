/*
 * Groups a user-info object, a token string and a list of roles returned together; each one is
 * replaced whole through its setter.
 */
package com.norrazo.plugin.core.data;

import java.util.List;

public class LoginResult {
    JYUserInfo userInfo;
    String token;
    List<SmallRole> lists;

    public JYUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Named setJYUserInfo rather than setUserInfo; it writes the userInfo field that getUserInfo
     * returns.
     */
    public void setJYUserInfo(JYUserInfo jyUserInfo) {
        this.userInfo = jyUserInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<SmallRole> getLists() {
        return lists;
    }

    public void setLists(List<SmallRole> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "userInfo=" + userInfo +
                ", token='" + token + '\'' +
                ", lists=" + lists +
                '}';
    }
}
