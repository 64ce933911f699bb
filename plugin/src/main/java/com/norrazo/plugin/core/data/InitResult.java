/*
 * Holds startup configuration as a flat bean: names, image and page addresses, switches and
 * counts. Its fields are only set and read through matching accessors, with no checks between
 * them. The int flags are stored raw, so a value that was never set keeps Java's default of 0. For
 * real_name_auth and bind_phone, 0 reads as the "no" or "not required" value in their comments,
 * while for notice_switch 0 matches neither documented value. Strings default to null, except
 * customer_url, which starts as an empty string.
 */
package com.norrazo.plugin.core.data;

public class InitResult {

    /**
     * 游戏名字
     */
    private String game_name;
    /**
     * 游戏图标
     */
    private String game_img;
    /**
     * 应用图标
     */
    private String icon;
    /**
     * 是否开启三级实名认证  0 否 1是
     */
    private int real_name_auth;
    /**
     * 接口地址
     */
    private String api_url;
    /**
     * 支付链接
     */
    private String pay_url;
    /**
     * refer地址
     */
    private String refer_url;

    /**
     * 隐私协议地址
     */
    private String privacy_url;

    /**
     * H5 域名
     */
    private String h5_url;

    /**
     * Nested update details; this stays null unless set, so callers of getGame_source_info must
     * allow for null.
     */
    private SDKUpdate game_source_info;
    /**
     * 是否必须绑定手机号
     * 0不必须绑 1必须绑定
     */
    private int bind_phone;
    /**
     * 公告面板总开关 1开2关
     */
    private int notice_switch;
    /**
     * 公告面板api地址
     */
    private String notice_url;
    /**
     * 访客模式的提示-小提示
     */
    private String small_tip;
    /**
     * 应用下载链接
     */
    private String app_download_url;
    /**
     * Int flag with no documented values; like the other ints, it reads 0 when never set.
     */
    private int is_low_game;

    /**
     * 代金券顶部文案提示
     */
    private String coupon_tips;

    /**
     * 福利币顶部文案提示
     */
    private String welfare_tips;

    /**
     * 提现功能的活动公告
     */
    private String activity_notice;

    /**
     * 公告的数量，用于红点展示判断
     */
    private int notice_nums;
    /**
     * 客服中心链接，默认为空字符串
     */
    private String customer_url = "";

    /**
     * 厂商id
     */
    private String company_id;

    /**
     * No format is documented for this value; it stays null until set.
     */
    private String float_logo;

    /**
     * Like float_logo, this stays null until set.
     */
    private String login_logo;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_img() {
        return game_img;
    }

    public void setGame_img(String game_img) {
        this.game_img = game_img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the raw int; 0 is both the documented "no" and the value when never set.
     */
    public int getReal_name_auth() {
        return real_name_auth;
    }

    /**
     * Accepts any int; nothing enforces the 0 or 1 documented on the field.
     */
    public void setReal_name_auth(int real_name_auth) {
        this.real_name_auth = real_name_auth;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getRefer_url() {
        return refer_url;
    }

    public void setRefer_url(String refer_url) {
        this.refer_url = refer_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public SDKUpdate getGame_source_info() {
        return game_source_info;
    }

    /**
     * Stores the reference as given, so later changes to that object show through
     * getGame_source_info.
     */
    public void setGame_source_info(SDKUpdate game_source_info) {
        this.game_source_info = game_source_info;
    }

    public int getBind_phone() {
        return bind_phone;
    }

    /**
     * Accepts any int, not only the documented 0 and 1.
     */
    public void setBind_phone(int bind_phone) {
        this.bind_phone = bind_phone;
    }

    public int getNotice_switch() {
        return notice_switch;
    }

    /**
     * Accepts any int; the field comment documents 1 for on and 2 for off, so the default 0 is
     * neither.
     */
    public void setNotice_switch(int notice_switch) {
        this.notice_switch = notice_switch;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getSmall_tip() {
        return small_tip;
    }

    public void setSmall_tip(String small_tip) {
        this.small_tip = small_tip;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    /**
     * Returns the raw flag; 0 also means never set, so the two cases cannot be told apart here.
     */
    public int getIs_low_game() {
        return is_low_game;
    }

    public void setIs_low_game(int is_low_game) {
        this.is_low_game = is_low_game;
    }

    public void setCoupon_tips(String coupon_tips) {
        this.coupon_tips = coupon_tips;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public void setWelfare_tips(String welfare_tips) {
        this.welfare_tips = welfare_tips;
    }

    public String getWelfare_tips() {
        return welfare_tips;
    }


    public String getActivity_notice() {
        return activity_notice;
    }

    public void setActivity_notice(String activity_notice) {
        this.activity_notice = activity_notice;
    }

    public int getNotice_nums() {
        return notice_nums;
    }

    /**
     * The count is stored as given, with no check for negative values.
     */
    public void setNotice_nums(int notice_nums) {
        this.notice_nums = notice_nums;
    }

    public String getCustomer_url() {
        return customer_url;
    }

    /**
     * Passing null here replaces the empty-string default, so getCustomer_url can return null
     * after this call.
     */
    public void setCustomer_url(String customer_url) {
        this.customer_url = customer_url;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getFloat_logo() {
        return float_logo;
    }

    public void setFloat_logo(String float_logo) {
        this.float_logo = float_logo;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public void setLogin_logo(String login_logo) {
        this.login_logo = login_logo;
    }

    @Override
    public String toString() {
        // Returns only the fixed text "InitResult", so logging an instance shows none of the field
        // values.
        return "InitResult";
    }
}
