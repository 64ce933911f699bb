// Stand-in for the FX platform SDK (host program): plain, only what the plug-in calls.
package com.hzwx.fx.sdk.core.entity;

public class FxAuthInfo {
    private final String token, userId, authInfo;
    private String appKey, extInfo, channel, gameId, gameSecret, imei, oaid;

    public FxAuthInfo(String token, String userId, String authInfo) {
        this.token = token;
        this.userId = userId;
        this.authInfo = authInfo;
    }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getAuthInfo() { return authInfo; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setGameSecret(String gameSecret) { this.gameSecret = gameSecret; }
    public void setImei(String imei) { this.imei = imei; }
    public void setOaid(String oaid) { this.oaid = oaid; }
}
