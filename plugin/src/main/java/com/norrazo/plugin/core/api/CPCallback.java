/*
 * Forwards login, logout and pay results to the listeners the game registered on the SDK007007Impl
 * singleton, and skips a listener that was never set.
 */
package com.norrazo.plugin.core.api;

import com.norrazo.plugin.core.cp.LogoutResult;
import com.norrazo.plugin.core.cp.UserResult;
import com.norrazo.plugin.core.lib.listener.OnLoginListener;
import com.norrazo.plugin.core.lib.listener.OnLogoutListener;
import com.norrazo.plugin.core.lib.pay.PayCallback;

public class CPCallback {

    public static void onLoginCallback(UserResult userResult) {
        // Reading the login listener also clears the isLogining flag, so each delivered login
        // result lets login be called again.
        OnLoginListener cpLoginListener = SDK007007Impl.getInstance().getLoginCallback();
        if (cpLoginListener != null) {
            cpLoginListener.onFinish(userResult);
        }
    }

    public static void onLogoutListener(LogoutResult logoutResult) {
        OnLogoutListener onLogoutListener = SDK007007Impl.getInstance().getOnLogoutListener();
        if (onLogoutListener != null) {
            onLogoutListener.onLogoutResult(logoutResult);
        }
    }

    public static PayCallback onPayCallback() {
        return SDK007007Impl.getInstance().getPayCallback();

    }


}
