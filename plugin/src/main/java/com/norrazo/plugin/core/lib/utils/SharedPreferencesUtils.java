/*
 * Stores the SDK's login, registration, privacy and notice flags in one private SharedPreferences
 * file, reached through a stateless singleton. Each getter opens the file by name and gives a
 * fixed default when the key was never written. Setters write with apply, so the new value can be
 * read back at once while the disk write happens in the background.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own flags and small settings, all in one SharedPreferences file. Keyed flags (per
 * account, per notice address) use the key as a suffix of the stored name.
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "JYWAN_SDK_SETTINGS";
    /**
     * Holds no state; every method takes the Context it reads from.
     */
    private static final SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();

    public static SharedPreferencesUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply commits asynchronously, so a process kill right after a write can lose it.
     */
    private void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    //第三方登录（未开放时为false）
    public boolean getIsThreeLogin(Context context) {
        return sp(context).getBoolean("is_three_login", false);
    }

    //自动登录开关，默认开启
    public boolean getAutoLogin(Context context) {
        // Defaults to true, so auto-login is on until something stores false.
        return sp(context).getBoolean("auto_login", true);
    }

    public boolean getIsLogout(Context context) {
        return sp(context).getBoolean("is_logout", false);
    }

    public void setIsLogout(Context context, boolean isLogout) {
        putBoolean(context, "is_logout", isLogout);
    }

    //上次登录方式 1账号 2手机，0未登录过
    public int getLastLoginType(Context context) {
        // Returns 0 until setLastLoginType stores a value.
        return sp(context).getInt("last_login_type", 0);
    }

    public void setLastLoginType(Context context, int type) {
        sp(context).edit().putInt("last_login_type", type).apply();
    }

    //账号（或手机号）是否为新注册
    public boolean getIsRegister(Context context, String account) {
        // The stored name is "is_register_" followed by the account text, so each account keeps
        // its own flag.
        return sp(context).getBoolean("is_register_" + account, false);
    }

    public void setIsRegister(Context context, String account, boolean isRegister) {
        putBoolean(context, "is_register_" + account, isRegister);
    }

    //注册后是否需要弹绑定手机
    public boolean getIsRegisterBind(Context context, String account) {
        return sp(context).getBoolean("is_register_bind_" + account, false);
    }

    public void setIsRegisterBind(Context context, String account, boolean isBind) {
        putBoolean(context, "is_register_bind_" + account, isBind);
    }

    //是否已激活
    public boolean getIsFirstInit(Context context) {
        // False until setFirstInit runs; nothing in this class writes it back to false.
        return sp(context).getBoolean("is_first_init", false);
    }

    public void setFirstInit(Context context) {
        putBoolean(context, "is_first_init", true);
    }

    public String getOAID(Context context) {
        // Gives "" when no OAID was stored; this class only reads the key.
        return sp(context).getString("oaid", "");
    }

    public boolean getPrivacyChecked(Context context) {
        return sp(context).getBoolean("privacy_checked", false);
    }

    public void putPrivacyChecked(Context context, boolean checked) {
        putBoolean(context, "privacy_checked", checked);
    }

    //一键注册的账号密码
    public String getQuickParamAccount(Context context) {
        return sp(context).getString("quick_param_account", "");
    }

    public String getQuickParamPassword(Context context) {
        return sp(context).getString("quick_param_password", "");
    }

    public void setQuickParam(Context context, String account, String password) {
        // Both values go in one edit, so they are written together.
        sp(context).edit().putString("quick_param_account", account)
                .putString("quick_param_password", password).apply();
    }

    //公告最后自动弹出的日期
    public String getShowNoticeDate(Context context, String noticeUrl) {
        // Keyed by notice URL, so each notice remembers its own last auto-show date. Returns ""
        // for one that was never shown.
        return sp(context).getString("show_notice_date_" + noticeUrl, "");
    }

    public void setShowNoticeDate(Context context, String noticeUrl, String date) {
        sp(context).edit().putString("show_notice_date_" + noticeUrl, date).apply();
    }

    //返利活动今天不再显示
    public boolean getShowRebateActivities(Context context, String activityNotice) {
        // Returns the notShow flag stored by setShowRebateActivities for that activity text; it is
        // false when never set.
        return sp(context).getBoolean("show_rebate_" + activityNotice, false);
    }

    public void setShowRebateActivities(Context context, String activityNotice, boolean notShow) {
        putBoolean(context, "show_rebate_" + activityNotice, notShow);
    }
}
