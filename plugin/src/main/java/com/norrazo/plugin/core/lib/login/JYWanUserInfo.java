/*
 * Caches a single UserInfo as a JSON string under one key in a private SharedPreferences file, so
 * each save replaces the previous one.
 */
package com.norrazo.plugin.core.lib.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.utils.GsonUtil;

public class JYWanUserInfo {

    public static final String CACHE_USER_INFO = "norrazo_cache_user_info";

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("norrazo_userInfo", GsonUtil.beanToJSONString(userInfo));
        // apply queues the disk write in the background, so this returns before the data is
        // persisted.
        editor.apply();
    }

    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_USER_INFO, Context.MODE_PRIVATE);
        String userInfo = sp.getString("norrazo_userInfo", "");
        UserInfo userInfoBean = null;
        // Returns null when nothing was saved or the stored string is empty. Otherwise the JSON is
        // parsed back into a UserInfo.
        if (!TextUtils.isEmpty(userInfo)) {
            userInfoBean = GsonUtil.parseJsonToBean(userInfo,UserInfo.class);
        }
        return userInfoBean;
    }

}
