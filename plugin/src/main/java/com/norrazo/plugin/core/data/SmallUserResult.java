/*
 * Stores uid and auth strings, exposed under the accessor names small_uid and small_token rather
 * than the field names.
 */
package com.norrazo.plugin.core.data;

public class SmallUserResult {

    String uid;
    String auth;

    public String getSmall_uid() {
        return uid;
    }

    public void setSmall_uid(String small_uid) {
        this.uid = small_uid;
    }

    public String getSmall_token() {
        return auth;
    }

    public void setSmall_token(String small_token) {
        this.auth = small_token;
    }
}
