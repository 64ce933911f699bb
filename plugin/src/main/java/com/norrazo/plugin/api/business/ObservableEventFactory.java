/*
 * Maps an event name string to a new event object to run, with one class per known name. The
 * resume and pause names are handled at once by calling the SDK007 lifecycle method, and they
 * yield null just like any unknown name.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.core.api.SDK007;

public class ObservableEventFactory {
    public static ObservableEvent getObservableEvent(String event) {
        // A null name throws NullPointerException, since equals is called on it.
        if (event.equals("Loginsdk007")) {
            return new UserLoginEvent();
        } else if (event.equals("Logoutsdk007")) {
            return new LogoutEvent();
        } else if (event.equals("Paysdk007")) {
            return new PayEvent();
        } else if (event.equals("Exitsdk007")) {
            return new ExitEvent();
        } else if (event.equals("GameAccountsdk007")) {
            return new GameAccountEvent();
        } else if (event.equals("RoleCreatesdk007")) {
            return new RoleCreateEvent();
        } else if (event.equals("onResume007")) {
            SDK007.getInstance().onResume();
            return null;
        } else if (event.equals("onPause007")) {
            SDK007.getInstance().onPause();
            return null;
        }

        return null;
    }
}
