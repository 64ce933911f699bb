/*
 * Login and pay results carry a code, a message and a Bundle; logout carries a code and a message;
 * exit carries only a code.
 */
package com.norrazo.plugin.bridge;

import android.os.Bundle;

/**
 * 插件回调给宿主的结果接口
 */
public interface SDKInterface {
    void initSuccess();

    void initFail();

    void loginResult(int code, String msg, Bundle bundle);

    void logoutResult(int code, String msg);

    void payResult(int code, String msg, Bundle bundle);

    void exitResult(int code);
}
