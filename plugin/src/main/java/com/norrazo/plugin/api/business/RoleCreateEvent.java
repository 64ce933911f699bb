/*
 * Parses the event's JSON data into a Map and reports it to the plugin singleton as a newly
 * created role.
 */
package com.norrazo.plugin.api.business;

import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.lib.utils.GsonUtil;

import java.util.Map;

/**
 * 角色创建
 */
public class RoleCreateEvent extends ObservableEvent {
    @Override
    public void run() {
        Map map = GsonUtil.parseJsonToBean(getData(), Map.class);
        SDK007Plugin.getInstance().roleCreate(map);
    }
}
