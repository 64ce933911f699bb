/*
 * Parses the event's JSON data into a Map and hands it to the plugin singleton as the game
 * account.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.lib.utils.GsonUtil;

import java.util.Map;

public class GameAccountEvent extends ObservableEvent {
    @Override
    public void run() {
        Map map = GsonUtil.parseJsonToBean(getData(), Map.class);
        SDK007Plugin.getInstance().setGameAccount(map);
    }
}
