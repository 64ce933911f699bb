/*
 * Logs under one fixed tag unless a tag is given. A static flag, set once through setDEBUG,
 * decides whether the d and i overloads write anything.
 */
package com.norrazo.plugin.core.lib.utils;

import android.util.Log;

/**
 * SDK log: d and i print only in debug mode (set from the launch parameters), e always prints.
 */
public class Log91 {

    private static final String TAG = "SDK007";
    private static boolean DEBUG = false;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", so the Log call gets text and does not
        // fail on null.
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Error overloads ignore DEBUG, so they print in release builds too.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
