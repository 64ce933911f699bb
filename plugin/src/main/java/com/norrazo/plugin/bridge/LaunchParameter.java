/*
 * Holds, unchanged after construction, the activity, the host's event center, the result interface
 * and a string array for a plug-in launch.
 */
package com.norrazo.plugin.bridge;

import android.app.Activity;

/**
 * 插件启动参数
 */
public class LaunchParameter {
    private final Activity activity;
    private final HostObservable hostObservable;
    private final SDKInterface sdkInterface;
    private final String[] params;

    public LaunchParameter(Activity activity, HostObservable hostObservable, SDKInterface sdkInterface, String[] params) {
        this.activity = activity;
        this.hostObservable = hostObservable;
        this.sdkInterface = sdkInterface;
        // The params array is stored and returned as is, so changes made by either side are seen
        // by the other.
        this.params = params;
    }

    public Activity getActivity() {
        return activity;
    }

    public HostObservable getHostObservable() {
        return hostObservable;
    }

    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    public String[] getParams() {
        return params;
    }
}
