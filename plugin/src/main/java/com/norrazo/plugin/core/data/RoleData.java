/*
 * Holds one role_name string, null unless filled in from within this package.
 */
package com.norrazo.plugin.core.data;

public class RoleData {

    String role_name;

    public String getRole_name() {
        return role_name;
    }
}
