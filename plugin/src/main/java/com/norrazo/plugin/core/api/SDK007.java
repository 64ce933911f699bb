/*
 * Declares the SDK's calls: application and activity init, login, logout, payment, exit, account
 * and role reports, the CP main activity, and forwarding of activity lifecycle events. getInstance
 * delegates to the implementation's own getInstance, so every caller shares whatever instance that
 * returns. Results come back through listener and callback objects rather than return values.
 */
package com.norrazo.plugin.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norrazo.plugin.core.lib.listener.OnExitListener;
import com.norrazo.plugin.core.lib.listener.OnInitListener;
import com.norrazo.plugin.core.lib.listener.OnLoginListener;
import com.norrazo.plugin.core.lib.listener.OnLogoutListener;
import com.norrazo.plugin.core.lib.pay.PayCallback;

import java.util.Map;

/**
 * SDK对外接口，实现为 SDK007007Impl
 */
public abstract class SDK007 {

    public static SDK007 getInstance() {
        // Nothing is cached here; every call goes through SDK007007Impl.getInstance.
        return SDK007007Impl.getInstance();
    }

    public abstract void init(Application application);

    public abstract void initSDK(Activity activity, OnInitListener onInitListener);

    public abstract void login(OnLoginListener cpLoginListener);

    public abstract void logout();

    /**
     * Payment details travel as a string map, and the outcome arrives later through the
     * PayCallback.
     */
    public abstract void pay(Map<String, String> payInfos, PayCallback cpPayListener);

    public abstract void exit(OnExitListener exitListener);

    public abstract void setOnLogoutListener(OnLogoutListener cpLogoutListener);

    public abstract void setGameAccount(Map<String, String> paramMap);

    public abstract void roleCreate(Map<String, String> paramMap);

    /**
     * The main activity can be set by class or by class name; getCPMainActivity returns it as an
     * Intent.
     */
    public abstract void setCPMainActivity(Class<?> clazz);

    public abstract void setCPMainActivity(String activityClazz);

    public abstract Intent getCPMainActivity();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onDestroy();

    /**
     * The host has to forward these activity results and lifecycle calls itself for the SDK to
     * receive them.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract Context getContext();

    public abstract Activity getActivity();
}
