/*
 * Shows short toasts with a custom inflated layout. Each of the two methods keeps its own static
 * timestamp, so a call within 1.5 seconds of that method's last shown toast is dropped, while the
 * other method is not held back.
 */
package com.norrazo.plugin.core.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrazo.plugin.R;

public class ToastUtil {

    static long lastToastTime = 0;
    static long lastToastTime2 = 0;

    /**
     * The context must be an Activity, because its inflater is used, and the toast itself is built
     * on the application context. Empty text shows nothing and leaves the timestamp unchanged.
     */
    public static void makeText(Context mContext, String text) {
        if (!TextUtils.isEmpty(text)) {
            if ((System.currentTimeMillis() - lastToastTime) > 1500) {
                View toastContentView = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.sdk007_toast, null);
                TextView tvTip = toastContentView.findViewById(R.id.sdk007_tv_loading_tips);
                tvTip.setText(text);
                Toast toast = new Toast(mContext.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastContentView);
                toast.show();
                lastToastTime = System.currentTimeMillis();
            }

        }
    }

    public static void makeTextFlowBall(Context mContext, String text) {
        if (!TextUtils.isEmpty(text)) {
            if ((System.currentTimeMillis() - lastToastTime2) > 1500) {
                // Portrait uses the same layout as makeText, and landscape uses the
                // sdk007_toast_flowball layout.
                View toastContentView = ((Activity) mContext).getLayoutInflater().inflate(
                        SDKUtils.isScreenOriatationPortrait(mContext) ? R.layout.sdk007_toast
                                : R.layout.sdk007_toast_flowball, null);
                TextView tvTip = toastContentView.findViewById(R.id.sdk007_tv_loading_tips);
                tvTip.setText(text);
                Toast toast = new Toast(mContext.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastContentView);
                toast.show();
                lastToastTime2 = System.currentTimeMillis();
            }

        }
    }

}
