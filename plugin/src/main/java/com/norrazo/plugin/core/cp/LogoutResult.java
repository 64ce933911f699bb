/*
 * Holds a logout code and message, both set once in the constructor and only read afterwards.
 */
package com.norrazo.plugin.core.cp;

public class LogoutResult {
    private int code;
    private String resultMsg;

    public LogoutResult(int code, String resultMsg) {
        this.code = code;
        this.resultMsg = resultMsg;
    }

    public int getCode() {
        return code;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
