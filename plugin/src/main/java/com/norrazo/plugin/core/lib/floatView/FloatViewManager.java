/*
 * Ties the float ball's lifetime to the login state held in GameSDKConstant. getInstance refreshes
 * the stored context on every call. show builds or fetches the FloatView2 for that context, and
 * hide closes it and drops the reference. Call getInstance with a live context before show, since
 * a null context makes show do nothing.
 */
package com.norrazo.plugin.core.lib.floatView;

import android.content.Context;

import com.norrazo.plugin.core.lib.constant.GameSDKConstant;

/**
 * Shows the float ball (FloatView2) while a player is logged in, and takes it away again.
 */
public class FloatViewManager {

    private static FloatViewManager instance;
    private Context mContext;
    /**
     * Set only by show and cleared by hide; null means no float ball is held here.
     */
    private FloatView2 floatView;

    private FloatViewManager() {
    }

    /**
     * One manager; the latest context is the one a new float ball is built with.
     */
    public static FloatViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * Does nothing before login or while the float ball is switched off.
     */
    public void show() {
        // All three checks run on every show, so logging out or switching the ball off takes
        // effect on the next call.
        if (!GameSDKConstant.isLogin || GameSDKConstant.hideFloat || mContext == null) {
            return;
        }
        floatView = FloatView2.getInstance(mContext);
        floatView.show();
    }

    public void hide() {
        if (floatView != null) {
            floatView.close();
            // Cleared after close, so a second hide does nothing and the next show fetches a fresh
            // view.
            floatView = null;
        }
    }
}
