/*
 * Holds a result code and four string fields, all public, with no constructor logic.
 */
package com.norrazo.plugin.libs.event.bean;

public class UserLogin {
    public int resultCode;
    public String resultMsg;
    public String token;
    public String accountNo;
    public String birthday;
}
