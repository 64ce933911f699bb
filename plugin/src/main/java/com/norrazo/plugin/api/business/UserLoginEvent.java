/*
 * Starts the plugin singleton's SDK login flow when this event runs.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.api.SDK007Plugin;

public class UserLoginEvent extends ObservableEvent {
    @Override
    public void run() {
        SDK007Plugin.getInstance().loginSDK();
    }
}
