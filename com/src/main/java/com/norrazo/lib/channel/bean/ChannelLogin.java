/*
 * Holds the channel login reply; channelOrder later sends uid as small_uid and auth as auth.
 */
package com.norrazo.lib.channel.bean;

/**
 * 渠道登录接口返回：007用户id、auth、登录地址
 */
public class ChannelLogin {
    private String uid;
    private String auth;
    private String login_url;

    public String getUid() {
        return uid;
    }

    public String getAuth() {
        return auth;
    }

    public String getLogin_url() {
        return login_url;
    }
}
