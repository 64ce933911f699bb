/*
 * Holds process-wide static state; SDK007Manager.pay treats a null userInfo as not logged in.
 */
package com.norrazo.lib.channel.core;

import com.norrazo.lib.channel.bean.ChannelLogin;

/**
 * 渠道登录成功后保存的数据（Platform.loginTo007 写入）
 */
public class ChannelManager {
    public static String channel_login_data;
    public static ChannelLogin userInfo;
}
