/*
 * Parses the event's JSON data into a Map and passes it to the plugin singleton to start a
 * payment.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.lib.utils.GsonUtil;

import java.util.Map;

public class PayEvent extends ObservableEvent {
    @Override
    public void run() {
        Map map = GsonUtil.parseJsonToBean(getData(), Map.class);
        SDK007Plugin.getInstance().doPay(map);
    }
}
