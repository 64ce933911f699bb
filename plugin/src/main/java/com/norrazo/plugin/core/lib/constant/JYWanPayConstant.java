/*
 * Fixed pay-way ids sent to the server, plus one global switch.
 */
package com.norrazo.plugin.core.lib.constant;

/**
 * Jywan支付id 对应到服务端的对应关系
 */
public class JYWanPayConstant {

    public static final int JYWAN_PAY_9BI = 3;
    public static final int JYWAN_PAY_ALIPAY = 6;
    public static final int JYWAN_PAY_WX = 7;
    public static final int JYWAN_PAY_ALIPAYSCAN = 10;
    public static final int JYWAN_PAY_WXSCAN = 11;

    /**
     * Static and not final, so any code may flip it and the change is seen process-wide.
     */
    public static boolean IS_SHOW_TIPS = false;

}
