/*
 * Checks a string against the mainland mobile number pattern.
 */
package com.norrazo.plugin.core.lib.utils;

import android.text.TextUtils;

public class PhoneFormatUtils {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isPhoneLegal(String phone) {
        // The empty check makes null and "" false without running the regex. Example: an 11-digit
        // string starting "15" passes, while one starting "12" fails.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
