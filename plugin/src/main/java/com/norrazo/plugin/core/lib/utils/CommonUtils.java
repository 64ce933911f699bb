/*
 * Two static helpers: a check for whether a class is present, and a dp to pixel conversion.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.Context;

public class CommonUtils {

    /**
     * Whether the ad-reporting SDK (TurboAgent) is linked into the game.
     */
    public static boolean isClassExists() {
        try {
            // Class.forName with one argument also initialises the class, so its static
            // initialisers run when it is found.
            Class.forName("com.kwai.monitor.log.TurboAgent");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round. Example: density 2.75 and 10 dp gives 27.5 + 0.5 =
        // 28. Negative inputs truncate toward zero, so they do not round the same way.
        return (int) (dpValue * scale + 0.5f);
    }
}
