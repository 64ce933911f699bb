/*
 * Asks the plugin singleton to exit when this event runs.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.api.SDK007Plugin;

public class ExitEvent extends ObservableEvent {
    @Override
    public void run() {
        SDK007Plugin.getInstance().exit();
    }
}
