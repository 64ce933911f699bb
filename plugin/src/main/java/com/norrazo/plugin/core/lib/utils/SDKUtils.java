/*
 * Reports whether a context's current configuration is portrait; landscape and undefined
 * orientations give false.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

public class SDKUtils {

    private Context mContext;

    public SDKUtils(Context context) {
        mContext = context;
    }

    /**
     * 判斷當前屏幕是否是豎屏
     */
    public static boolean isScreenOriatationPortrait(Context mContext) {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
