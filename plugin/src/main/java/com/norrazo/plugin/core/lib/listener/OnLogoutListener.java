/*
 * Delivers the outcome of a logout as one LogoutResult object.
 */
package com.norrazo.plugin.core.lib.listener;

import com.norrazo.plugin.core.cp.LogoutResult;

public interface OnLogoutListener {
    void onLogoutResult(LogoutResult logoutResult);
}
