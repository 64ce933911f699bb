/*
 * Reads display sizes in pixels. Widths and heights come from the display's real metrics, and the
 * status bar height comes from a system dimension resource.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    //屏幕真实宽度（含虚拟按键）
    public static int getHasVirtualWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    //屏幕真实高度（含虚拟按键）
    public static int getHasVirtualHight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * getRealMetrics fills in the full display size, including system bars, unlike getMetrics. A
     * new DisplayMetrics is built on each call.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's dimension by name in the "android" package. An id of 0 means it
        // was not found, and 0 px is returned then.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
