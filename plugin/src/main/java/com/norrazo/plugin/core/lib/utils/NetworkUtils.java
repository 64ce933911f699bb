/*
 * Sorts the active connection into a small set of labels (none, wifi, 2g to 5g, unknown) from
 * ConnectivityManager's network info. The result is an enum whose lower-case value string callers
 * can pass on as text.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * getValue gives the lower-case label ("wifi", "4g" and so on) for use as plain text.
     */
    public enum NetworkState {
        NONE("none"), WIFI("wifi"), MOBILE_2G("2g"), MOBILE_3G("3g"), MOBILE_4G("4g"), MOBILE_5G("5g"), UNKNOWN("unknown");

        private final String value;

        NetworkState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network, so the method reports
        // NONE instead of failing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkState.WIFI;
        }
        // Any connected type other than wifi and mobile, such as ethernet or VPN, falls through to
        // UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkState.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkState.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkState.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkState.MOBILE_5G;
            // Every mobile subtype not listed above counts as 3G. That includes UMTS and HSPA, and
            // also unknown or future subtypes.
            default:
                return NetworkState.MOBILE_3G;
        }
    }
}
