// Stand-in for the channel SDK (sign-in and billing): plain, no UI; recharge answers unpaid unless a test says paid.
package com.bstsdk.usrcck;

import android.app.Application;

public class BstApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
