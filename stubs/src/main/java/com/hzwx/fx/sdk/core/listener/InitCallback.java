// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.listener;

public interface InitCallback {
    void initFinish();
}
