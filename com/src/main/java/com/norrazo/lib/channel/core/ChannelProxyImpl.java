/*
 * Base for the channel proxy: the subclass's init must create platform, and from then on every
 * call and activity lifecycle event is forwarded to it. Until then, or if init leaves it null,
 * each call returns without effect, so a login or pay made before channel init produces no result
 * at all.
 */
package com.norrazo.lib.channel.core;

import android.app.Activity;
import android.content.Intent;

import com.norrazo.lib.channel.bean.CchOrder;
import com.norrazo.plugin.bridge.SDKInterface;

import java.util.Map;

/**
 * 渠道代理：init 创建渠道平台 platform，其余调用都交给它；未初始化时调用被忽略
 */
public abstract class ChannelProxyImpl {

    /**
     * Set by the subclass in init; the null check in every forwarder is what turns early calls
     * into no-ops.
     */
    protected Platform platform;

    /**
     * SDK007Manager passes itself here, which is the path by which channel results can reach the
     * game's listeners.
     */
    public abstract void init(Activity activity, SDKInterface sdkInterface);

    public void login() {
        if (platform != null) platform.login();
    }

    public void logout() {
        if (platform != null) platform.logout();
    }

    public void pay(CchOrder cchOrder) {
        if (platform != null) platform.pay(cchOrder);
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        if (platform != null) platform.setRoleInfo(roleInfo);
    }

    public void exit() {
        if (platform != null) platform.exit();
    }

    /**
     * The lifecycle forwarders act only when the host activity calls them; SDK007Manager forwards
     * just the permission and activity results.
     */
    public void onStart() {
        if (platform != null) platform.onStart();
    }

    public void onRestart() {
        if (platform != null) platform.onRestart();
    }

    public void onResume() {
        if (platform != null) platform.onResume();
    }

    public void onPause() {
        if (platform != null) platform.onPause();
    }

    public void onStop() {
        if (platform != null) platform.onStop();
    }

    public void onDestroy() {
        if (platform != null) platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) platform.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) platform.onActivityResult(requestCode, resultCode, data);
    }
}
