/*
 * Static helpers that open or check other apps. They read the app label, test whether packages or
 * URI schemes are installed or resolvable, open a QQ chat, copy text to the clipboard, and open
 * the dialer. start007App checks for a logged-in user and token, then fetches a token over the
 * network and launches an activity in com.sydd.sy with them. If that package is missing, it opens
 * a download URL instead.
 */
package com.norrazo.plugin.core.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.plugin.core.lib.game.JYLoginManager;
import com.norrazo.plugin.core.lib.login.JYWanUserInfo;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    /**
     * 获取app的名称
     *
     * @param context
     * @return
     */
    public static String getAPPName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // A labelRes of 0 means the label was declared as plain text rather than as a resource, so
        // nonLocalizedLabel is used instead.
        int labelRes = packageInfo.applicationInfo.labelRes;
        context.getResources();
        if (labelRes == 0) return packageInfo.applicationInfo.nonLocalizedLabel.toString();
        return context.getString(labelRes);
    }

    /**
     * 判断app是否安装应用
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstallApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only launcher-visible activities are queried, so an installed package with no launcher
        // entry makes this return false.
        List<ResolveInfo> ril = packageManager.queryIntentActivities(i, 0);
        // 从ril中将包名字逐一取出，压入packageNames中
        List<String> packageNames = new ArrayList<String>();
        if (ril != null) {
            for (int j = 0; j < ril.size(); j++) {
                ActivityInfo ai = ril.get(j).activityInfo;
                packageNames.add(ai.packageName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public static boolean isAliPayInstalled(Context context) {
        // This tests whether any activity can handle the alipays URI, not whether a given package
        // name is installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断微信是否安装了
     *
     * @param context
     * @return
     */
    public static boolean isWxInstalled(Context context) {
        String packageName = "com.tencent.mm";
        return isInstallApp(context, packageName);
    }

    /**
     * 调起QQ
     *
     * @param context
     * @param qq
     */
    public static void openQQ(Context context, String qq) {
        // Only the empty string is rejected here, and the user sees a toast.
        if ("".equals(qq)) {
            ToastUtil.makeText(context, "qq号码为null");
            return;
        }
        if (isInstallQQ(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The ACTION_SENDTO intent built here carries no number, so the number is copied to
            // the clipboard first for the user to paste.
            copy2ClickBoard(context, qq, "已复制QQ号码到剪贴版");
            intent.setAction(Intent.ACTION_SENDTO);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("imto://qq"));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(context, "您的手机未安装手机QQ");
        }
    }

    public static void openQQ2(Context context, String qq) {
        // Unlike openQQ, an empty number returns silently without a toast.
        if ("".equals(qq)) {
            return;
        }
        if (isInstallQQ(context)) {
            try {
                context.startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(context, "您的手机未安装手机QQ");
        }
    }


    // 复制到剪贴板
    public static void copy2ClickBoard(Context mContext, String copy, String tip) {

        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", copy));

        // The tip is shown through makeTextFlowBall rather than makeText, after the clip is set.
        ToastUtil.makeTextFlowBall(mContext, tip);
    }

    /**
     * 判断QQ是否安装
     *
     * @param context
     * @return
     */
    public static boolean isInstallQQ(Context context) {
        try {
            // getPackageInfo throws when the package is absent, and any exception here is reported
            // as not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调起拨打电话
     */
    public static void toCallPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; for example, "123" becomes
        // "tel:123". No call is placed.
        String uri = "tel:" + number;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    public static void start007App(Context mContext) {
        UserInfo userInfo = JYWanUserInfo.getUserInfo(mContext);
        String token = JYLoginManager.getLoginToken();
        //1 绑定检查
        if (userInfo == null || TextUtils.isEmpty(token)) {
            return;
        } else {
            boolean isInstallApp = AppUtil.isInstallApp(mContext, "com.sydd.sy");
            if (isInstallApp) {
                // The token request is asynchronous. An error shows its message as a toast, and a
                // success passes the response string on as the "hezi_token" extra.
                NetApi.getHeziToken(new JsonCallback<String>() {

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.makeText(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Intent intent = new Intent();
                        // The target activity is named explicitly, so this launch only works if
                        // that exact class exists in the installed package.
                        ComponentName comp = new ComponentName("com.sydd.sy", "com.seven.sy.SY007HeziActivity");
                        intent.setComponent(comp);
                        intent.putExtra("sdk_token", JYLoginManager.getLoginToken());
                        intent.putExtra("sdk_uid", userInfo.getUser_id());
                        intent.putExtra("hezi_token", response);
                        intent.putExtra("package_name", mContext.getPackageName());
                        // NEW_TASK allows the launch when mContext is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // The download URL comes from GameSDKConstant; if it is empty, only a toast is
                // shown.
                if (TextUtils.isEmpty(GameSDKConstant.app_download_url)) {
                    ToastUtil.makeText(mContext, "DD手游找不到啦");
                } else {
                    Uri uri = Uri.parse(GameSDKConstant.app_download_url);
                    // NEW_TASK here too, for a non-Activity context.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

}
