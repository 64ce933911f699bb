// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.listener;

import com.hzwx.fx.sdk.core.entity.FxAuthInfo;
import com.hzwx.fx.sdk.core.entity.FxResult;

public interface LoginCallback {
    void loginResult(FxResult result, FxAuthInfo authInfo, String msg, boolean isSwitch);
}
