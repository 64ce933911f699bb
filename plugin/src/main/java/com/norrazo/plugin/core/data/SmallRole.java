/*
 * Plain holder for a sub-account's numeric id and nickname; AccountChooseDialog turns the id into
 * text to match it against the cached small_id.
 */
package com.norrazo.plugin.core.data;

/**
 * A sub-account of the login account.
 */
public class SmallRole {

    int id;
    String nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
