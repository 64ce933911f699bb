/*
 * Builds device identifiers for the SDK. getDeviceId picks a source by API level and permission,
 * then falls back to the Android ID, then to a random UUID stored in default shared preferences,
 * and finally to "unknown". getIMEI and getOperator return placeholder strings when both the app's
 * target and the runtime are above Android P. getOperator also maps known IMSI prefixes to carrier
 * names. The remaining methods return build fields or a stored OAID.
 */
package com.norrazo.plugin.core.lib.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norrazo.plugin.easypermissions.PermissionsManager;

import java.util.UUID;

public class DeviceUtils {

    /**
     * This is the key in the default shared preferences under which the generated fallback ID is
     * kept.
     */
    protected static final String PREFS_DEVICE_ID = "norrazo_device_id";
    /**
     * Holds the last ID written or read by writeDeviceID; that method always re-reads preferences
     * first, so this cache is never consulted.
     */
    protected static String uuid;

    /**
     * 新ID策略 优先imei > androidID(API >= 23) > 预置唯一UUID
     *
     * @return
     */
    public static String getDeviceId(Context mContext) {
        String deviceId;
        // From API 29 the Android ID is used directly. Between API 23 and 28 the telephony ID is
        // used only with READ_PHONE_STATE granted. Older versions read it without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = getAndroidId(mContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = ((TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();
            } else {
                deviceId = "";
            }
        } else {
            deviceId = ((TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();
        }

        if (deviceId != null) {
            // Trimming makes a whitespace-only ID count as empty in the fallback checks below.
            deviceId = deviceId.trim();
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = getAndroidId(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This specific Android ID value is treated the same as an empty one and replaced by the
        // stored UUID.
        String invaldId = "9774d56d682e549c";
        if (TextUtils.isEmpty(deviceId) || invaldId.equals(deviceId)) {
            deviceId = writeDeviceID(mContext);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "unknown";
        }
        return deviceId;
    }

    public static String getIMEI(Context mContext) {
        String deviceIMEI = "unknown_001";
        int targetSdkVersion = mContext.getApplicationInfo().targetSdkVersion;
        // When both the target SDK and the device are above P, the placeholder is returned without
        // any telephony access.
        if (targetSdkVersion > Build.VERSION_CODES.P && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            deviceIMEI = "unknown_001";
            return deviceIMEI;
        }
        // On API 23 or higher without the permission, "unknown_001" stays. Whatever getDeviceId
        // returns, including null, is passed back as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceIMEI = ((TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();
            }
        } else {
            deviceIMEI = ((TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceIMEI;
    }

    public static String getAndroidId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取唯一的UUID
     *
     * @return
     */
    private static String writeDeviceID(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            uuid = id;
        } else {
            // The ID is a random UUID with its dashes removed, which gives 32 hex characters. It
            // is saved with apply so later calls read the same value back.
            final String id2 = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREFS_DEVICE_ID, id2).apply();
            uuid = id2;
        }
        return uuid;
    }

    /**
     * 获取oaid
     *
     * @return
     */
    public static String getOAID(Context mContext) {
        // Only reads a previously stored OAID from preferences; nothing here obtains one.
        return SharedPreferencesUtils.getInstance().getOAID(mContext);
    }

    /**
     * @return 获取Operator
     */
    public static String getOperator(Context context) {

        // Checked before the SDK test, so a denied permission yields "unknown permission" even
        // where "unknown_001" would otherwise apply.
        if (PermissionsManager.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return "unknown permission";
        }

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion > Build.VERSION_CODES.P && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "unknown_001";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier is inferred from the IMSI prefix; for example, an IMSI starting "46001"
        // gives 中国联通.
        String IMSI = tm.getSubscriberId();
        // Any IMSI that matches none of the listed prefixes, including a foreign one, keeps this
        // default.
        String result = "未知运营商";
        if (IMSI != null) {
            //IMSI号前面3位460是国家，紧接着后面2位00表示中国移动，01代表中国联通，03代表中国电信
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                result = "中国移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                result = "中国联通";//中国联通
            } else if (IMSI.startsWith("46003")) {
                result = "中国电信";//中国电信
            }
        } else {
            result = "没有获取到sim卡信息";
        }
        return result;
    }


    /**
     * 返回手机硬件品牌和型号
     */
    public static String getSystemModel() {
        // This joins the manufacturer and model with an underscore, in the form
        // "<manufacturer>_<model>".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }


    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;

    }

}
