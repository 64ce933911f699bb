/*
 * Holds one integer register type, set by the constructor in a public field.
 */
package com.norrazo.plugin.libs.event.bean;

/**
 * 注册
 */
public class UserRegister {
    public int registerType;

    public UserRegister(int registerType) {
        this.registerType = registerType;
    }
}
