// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.listener;

public interface SdkInfoCallback {
    void onSdkInfo(String imei, String oaid, String ext);
}
