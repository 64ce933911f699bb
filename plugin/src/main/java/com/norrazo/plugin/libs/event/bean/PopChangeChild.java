/*
 * No constructor or setter assigns the fields; they hold 0 and null unless filled reflectively,
 * for example by Gson parsing.
 */
package com.norrazo.plugin.libs.event.bean;

/**
 * The H5 page asks to switch to another sub-account: its id and nickname.
 */
public class PopChangeChild {
    private int id;
    private String nickname;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
