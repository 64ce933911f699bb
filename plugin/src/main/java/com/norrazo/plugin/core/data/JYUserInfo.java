/*
 * Four string fields with getters only; nothing outside this package can set them.
 */
package com.norrazo.plugin.core.data;

/**
 * User info from user/userInfo. age_status is the real-name state the certificate check reads ("0" not verified).
 */
public class JYUserInfo {

    String user_id;
    String account;
    String phone;
    /**
     * Kept as a string, so checks compare text such as "0" rather than numbers.
     */
    String age_status;

    public String getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getAge_status() {
        return age_status;
    }
}
