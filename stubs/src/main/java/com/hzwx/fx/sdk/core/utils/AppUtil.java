// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

public class AppUtil {

    /** The app's manifest meta-data value as text, or defaultValue when absent. */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
