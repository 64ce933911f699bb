/*
 * Defines the contract each channel platform implements and supplies the shared server login. A
 * subclass is built with a context and the SDKInterface listener, then implements init, login,
 * logout, pay, setRoleInfo and exit against its own SDK. loginTo007 sends the channel login data
 * to the server, saves the reply in ChannelManager's static fields, reports to the listener and
 * starts token polling. Lifecycle hooks default to doing nothing.
 */
package com.norrazo.lib.channel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrazo.lib.channel.bean.CchOrder;
import com.norrazo.lib.channel.bean.ChannelLogin;
import com.norrazo.lib.channel.net.ChannelHttpUtils;
import com.norrazo.plugin.core.lib.login.TokenPresenter;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.bridge.SDKInterface;

import java.util.Map;

/**
 * 描述：各个渠道平台功能抽象类
 */
public abstract class Platform {
    public SDKInterface sdkInterface;

    /**
     * Static, so every Platform instance shares one context and the most recently constructed
     * instance wins; assigning through this still writes the shared field.
     */
    protected static Context mContext;

    public Platform(Context context,SDKInterface listener){
        this.mContext=context;
        this.sdkInterface=listener;
    }
    /**
     * 描述：渠道初始化
     * 名称：init
     */
    public abstract void init();

    /**
     * 007登录流程使用
     *
     * @param context           activity上下文
     * @param channel_login_data 渠道登录数据
     */
    public void loginTo007(final Context context, final String channel_login_data) {

        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {
            @Override
            public void onError(Exception e) {
                // A server error is reported as a login failure with a null Bundle, not an empty
                // one.
                sdkInterface.loginResult(-1,"渠道登录失败",null);
            }
            @Override
            public void onResponse(ChannelLogin response) {
                // ChannelManager is filled before the listener is told, so code reacting to
                // loginResult already sees userInfo and the login data.
                ChannelManager.channel_login_data  = channel_login_data;
                ChannelManager.userInfo = response;
                Bundle bundle=new Bundle();
                // The listener receives the server's uid, auth and login URL under these three
                // keys.
                bundle.putString("plugin_userId",response.getUid());
                bundle.putString("plugin_auth",response.getAuth());
                bundle.putString("plugin_loginUrl",response.getLogin_url());
                sdkInterface.loginResult(1,"登录成功",bundle);

                // Polling starts only after a successful server login.
                TokenPresenter.getPresenter().startSDKPolling();
            }
        });
    }
    /**
     * 007支付流程使用
     *
     * @param context           activity上下文
     * @param channel_login_data 渠道登录数据
     */
    public void pay007(final Context context, final String channel_login_data) {

        // Sends the same login request. Only a failure reaches the listener, and it goes through
        // loginResult, not payResult.
        ChannelHttpUtils.channelLogin(channel_login_data, new JsonCallback<ChannelLogin>() {
            @Override
            public void onError(Exception e) {

                sdkInterface.loginResult(-1,"渠道登录失败",null);
            }

            @Override
            public void onResponse(ChannelLogin response) {
            }
        });
    }

    /**
     * 描述：登录
     * 名称：login
     */
    public abstract void login();

    /**
     * 描述：注销（可用于切换小号）
     * 名称：logout
     */
    public abstract void logout();

    /**
     * 描述：支付
     * 名称：pay
     *
     * @param cchOrder 支付必须参数
     */
    public abstract void pay(CchOrder cchOrder);

    /**
     * 描述：上传角色信息
     * 名称：setRoleInfo
     *
     * @param roleInfo 角色信息
     */
    public abstract void setRoleInfo(Map<String, String> roleInfo);


    /**
     * 描述：退出游戏
     * 名称：exit
     */
    public abstract void exit();
    //activity方法重写

    public void onStart() {
    }
    public void onRestart() {
    }
    public void onResume() {
    }
    public void onPause() {
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    //activity重写
}
