/*
 * Static helpers that route a logged-in user through real-name checks and the dialogs that follow.
 * certificateSwitch chooses by the user's age status. It shows the verification dialog when the
 * certificate switch is on and the status is "0", and the prohibit dialog for an empty status or
 * "3". Any other status leads to login success, then the phone-binding dialog or, failing that,
 * the rebate or notice dialogs. SharedPreferences keep the show-once state: a bind flag per
 * account, the last date a notice was shown per URL, and a rebate flag under a constant key.
 */
package com.norrazo.plugin.core.certificate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.lib.login.LoginPresenterListener;
import com.norrazo.plugin.core.lib.user.NoticeWebDialog;
import com.norrazo.plugin.core.lib.user.RebateActivitiesWebDialog;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.windows.BindPhoneDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CertificateManager {

    /**
     * This is the outer login callback. The verification dialog's listener forwards to it, so it
     * is notified on whichever path ends in login success.
     */
    public static LoginPresenterListener loginListener;

    /**
     * 实名认证
     */
    public static void certificateSwitch(Context context) {
        String age_status = JYLoginManager.getUserInfo().getAge_status();
        // Verification is offered only when the switch is on and the status is exactly "0". Status
        // "0" with the switch off falls to the else branch and is treated as allowed.
        if (GameSDKConstant.isCertificate && !TextUtils.isEmpty(age_status) && age_status.equals("0")) {
            CertificateDialog certificateDialog = new CertificateDialog(context);
            CertificateDialog.loginListener = new LoginPresenterListener() {
                @Override
                public void loginSuccess() {
                    if (CertificateManager.loginListener != null){
                        CertificateManager.loginListener.loginSuccess();
                    }
                }
            };
            certificateDialog.show();
        } else {
            // An empty status or "3" blocks play. By contrast, status "1" reports login success
            // and moves on to the bind dialog.
            if (!TextUtils.isEmpty(age_status) && !"3".equals(age_status)) {
                if (loginListener != null){
                    loginListener.loginSuccess();
                }

                //显示绑定手机窗口
                if (!CertificateManager.showBindPhoneDialog(context, false)) {
                    CertificateManager.showRebateActivitiesDialog(context, false);
                }
            } else {
                ProhibitPlayDialog prohibitPlayDialog = new ProhibitPlayDialog(context);
                prohibitPlayDialog.show();
            }
        }
    }

    /**
     * 弹出绑定手机窗口 isLogin:true 为直接弹
     */
    public static boolean showBindPhoneDialog(Context mContext, boolean isLogin) {
        // Returns false when binding is already done, which lets the caller go on to the next
        // dialog.
        if (GameSDKConstant.isPhoneBind) {
            return false;
        }
        String accountID = JYWanUserInfo.getUserInfo(mContext).getAccount();
        boolean isRegisterBind = SharedPreferencesUtils.getInstance().getIsRegisterBind(mContext, accountID);
        //非直接弹出时，只在注册后需要绑定时弹
        if (!isLogin && !isRegisterBind) {
            return false;
        }
        new BindPhoneDialog(mContext, isLogin).show();
        // The flag is cleared after showing, so the registration prompt appears at most once per
        // account. Direct calls with isLogin true clear it as well.
        SharedPreferencesUtils.getInstance().setIsRegisterBind(mContext, accountID, false);
        return true;
    }

    public static void showNoticeDialog(Context mContext, boolean isHand) {
        // Nothing is shown for a context that is not an Activity, since the UI thread is reached
        // through runOnUiThread.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isHand) {
                        new NoticeWebDialog(mContext).show();
                    } else {
                        //同一公告每天只自动弹出一次
                        if (GameSDKConstant.NoticeSwitch && !TextUtils.isEmpty(GameSDKConstant.NoticeUrl)) {
                            String CurrentDate = getDate();
                            String showNoticeDate = SharedPreferencesUtils.getInstance().getShowNoticeDate(mContext, GameSDKConstant.NoticeUrl);
                            // The stored yyyyMMdd string is compared with today's, so a notice
                            // shows automatically at most once per calendar day for each URL.
                            if (!CurrentDate.equals(showNoticeDate)) {
                                new NoticeWebDialog(mContext).show();
                                SharedPreferencesUtils.getInstance().setShowNoticeDate(mContext, GameSDKConstant.NoticeUrl, CurrentDate);
                            }
                        }
                    }
                }
            });
        }
    }


    public static void showRebateActivitiesDialog(Context mContext, final boolean isHand) {

        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isHand) {
                        RebateActivitiesWebDialog rebateActivitiesWebDialog = new RebateActivitiesWebDialog(mContext);
                        rebateActivitiesWebDialog.isFloat = isHand;
                        rebateActivitiesWebDialog.show();
                    } else {
                        // With NOTICE_NUMS on, the rebate dialog shows automatically while the
                        // stored flag for ACTIVITY_NOTICE is false; the flag is only read here.
                        // Otherwise the flow falls back to the daily notice.
                        if (GameSDKConstant.NOTICE_NUMS) {
                            boolean showRebateActivities = SharedPreferencesUtils.getInstance().getShowRebateActivities(mContext, GameSDKConstant.ACTIVITY_NOTICE);
                            if (!showRebateActivities) {
                                RebateActivitiesWebDialog rebateActivitiesWebDialog = new RebateActivitiesWebDialog(mContext);
                                rebateActivitiesWebDialog.isFloat = isHand;
                                rebateActivitiesWebDialog.show();
                            } else {
                                showNoticeDialog(mContext, isHand);
                            }
                        } else {
                            showNoticeDialog(mContext, isHand);
                        }
                    }
                }
            });
        }
    }

    /**
     * 实名认证
     */
    public static void realNameVerify(Context context, String idcard, String name, JsonCallback<String> callback) {

        // Validation stops before any request and never invokes the callback, so callers see only
        // the toast.
        if (TextUtils.isEmpty(idcard)) {
            ToastUtil.makeText(context, "请填写身份证号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.makeText(context, "请填写真实姓名");
            return;
        }
        NetApi.JYRealNameVerify(idcard, name,callback);
    }


    public static String getDate() {
        // A new formatter is built on each call with the default locale and time zone, so "today"
        // follows the device clock.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

}
