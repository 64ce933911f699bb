/*
 * Converts between JSON text and Java objects through one shared Gson instance, which is
 * thread-safe and so can serve every caller. jsonToArray turns the saved account-list JSON back
 * into JYWanAccount objects.
 */
package com.norrazo.plugin.core.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrazo.plugin.core.lib.bean.JYWanAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    /**
     * Uses default settings, so beanToJSONString and mapToJson leave out null fields.
     */
    private static final Gson gson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String beanToJSONString(Object bean) {
        return gson.toJson(bean);
    }

    public static String mapToJson(Map map) {
        return gson.toJson(map);
    }

    /**
     * The saved account list; empty (never null) when nothing is saved.
     */
    public static List<JYWanAccount> jsonToArray(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so elements come back
        // as JYWanAccount rather than maps. Text that parses to null, such as "null", also ends up
        // as the empty list.
        List<JYWanAccount> list = TextUtils.isEmpty(json) ? null
                : gson.<List<JYWanAccount>>fromJson(json, new TypeToken<List<JYWanAccount>>() {
        }.getType());
        return list == null ? new ArrayList<JYWanAccount>() : list;
    }
}
