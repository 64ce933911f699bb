/*
 * Mutable login result with a plain getter and setter for each field.
 */
package com.norrazo.plugin.core.cp;

/**
 * 登录结果：resultCode 1 成功，-1 失败
 */
public class UserResult {
    private int resultCode;
    private String resultMsg;
    private String userId;
    /**
     * token starts as an empty string while the other strings start as null, so getToken returns
     * null only after setToken(null).
     */
    private String token = "";
    private String auth;
    private String timeStamp;
    /**
     * ageStatus defaults to 0 and isReg to false when they are never set.
     */
    private int ageStatus;
    private String birthday;
    /**
     * The underscore is kept in the accessor names getExtra_param and setExtra_param.
     */
    private String extra_param;
    private boolean isReg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public void setAgeStatus(int ageStatus) {
        this.ageStatus = ageStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExtra_param() {
        return extra_param;
    }

    public void setExtra_param(String extra_param) {
        this.extra_param = extra_param;
    }

    public boolean isReg() {
        return isReg;
    }

    /**
     * The boolean accessor pair is isReg and setReg.
     */
    public void setReg(boolean reg) {
        isReg = reg;
    }
}
