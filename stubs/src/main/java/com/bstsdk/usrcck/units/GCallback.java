// Stand-in for the channel SDK (sign-in and billing): plain, no UI; recharge answers unpaid unless a test says paid.
package com.bstsdk.usrcck.units;

public interface GCallback {
    void sdk_init_success();
    void sdk_init_fail();
    void sdk_login_success(String user_id);
    void sdk_login_fail(int code, String reason);
    void sdk_recharge_success(String json);
    void sdk_recharge_fail(int code, String reason);
    void close_sdk_rechargewindow();
    void sdk_logout();
    void relogin();
    void hide_sdk_loginwindow();
    void exit_app();
    void show_float_view(String isShow);
    void js_create_order_success_callback(String json);
    void show_sdk_webview_width(int radio);
    void show_sdk_webview();
}
