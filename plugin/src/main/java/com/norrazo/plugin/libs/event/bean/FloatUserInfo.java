/*
 * Pairs an integer type with a PlayerRole; the constructor sets both public fields, which stay
 * mutable.
 */
package com.norrazo.plugin.libs.event.bean;

import com.norrazo.plugin.core.lib.bean.PlayerRole;

public class FloatUserInfo {
    public int type;
    public PlayerRole user_info;

    public FloatUserInfo(int type, PlayerRole user_info) {
        this.type = type;
        this.user_info = user_info;
    }

}
