/*
 * Holds process-wide session state as public static fields: the login token and login flags,
 * real-name and phone-binding status, and tip, notice and download texts. Any code may read or
 * overwrite them, and nothing here resets or synchronizes them, so each value is whatever was last
 * written.
 */
package com.norrazo.plugin.core.lib.constant;

/**
 * 用来放变量的值
 */
public class GameSDKConstant {

    /**
     * 认证后返回的值- 登录用的token
     */
    public static String APP_Token = "";
    /**
     * 是否登录， true表示已登录
     */
    public static boolean isLogin = false;


    /**
     * 实名认证完成判断
     */
    public static boolean isCertificate;

    /**
     * 真实名字
     */
    public static String realName ="";
    /**
     * 身份证号
     */
    public static String idCard = "";

    /**
     * 是否强制绑定手机
     */
    public static boolean isForceBindPhone = false;
    /**
     * 是否已绑定手机
     */
    public static boolean isPhoneBind = false;

    /**
     *  登录中
     */
    public static boolean isLogining = false;

    public static String initSuccessTime = "0";
    /**
     * 代表SDK版本号
     */
    public static final String sdkVersion = "1.2.5";
    /**
     * Written as the digits of sdkVersion without the dots; keep both in step when either changes.
     */
    public static final int sdkVersionCode = 125;

    /**
     *  提醒
     */
    public static String TIPS = "";
    public static String SMALL_TIP = "";


    public static String GAME_NAME = "";

    public static String  app_download_url = "";

    public static boolean NoticeSwitch = false;

    public static String NoticeUrl = "";
    public static boolean NOTICE_NUMS = false;
    public static String WELFARE_TIPS = "";
    public static String COUPIN_TIPS = "";
    public static String ACTIVITY_NOTICE = "";
    public final static int POLL_MAX_LOADIMAGE_NUM = 8;
    /**
     * Starts as false, because a static boolean with no initializer gets that default.
     */
    public static boolean hideFloat;
    //低引导类型
    public static int is_low_game;


}
