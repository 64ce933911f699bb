/*
 * Adds only a no-argument constructor, so the GameLoginDialog2 page can be created without the
 * dialog and tab arguments.
 */
package com.norrazo.plugin.core.lib.login.model;

/**
 * The phone number and SMS code page of GameLoginDialog2.
 */
public class JYLoginByPhone2 extends JYLoginByPhone {

    public JYLoginByPhone2() {
        super(null, null, null, null, null);
    }
}
