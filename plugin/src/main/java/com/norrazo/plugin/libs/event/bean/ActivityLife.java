/*
 * Holds one integer type, passed to the constructor and kept in a public mutable field.
 */
package com.norrazo.plugin.libs.event.bean;

/**
 * 发送生命周期的数据
 */
public class ActivityLife {
    public int type;

    public ActivityLife(int type) {
        this.type = type;
    }
}
