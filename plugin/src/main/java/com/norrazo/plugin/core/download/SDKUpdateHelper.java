/*
 * Static helpers for the update flow: decide whether a server version is newer, open the update
 * dialog, start a download through the DownloadManager singleton, and launch the system installer
 * on the finished APK.
 */
package com.norrazo.plugin.core.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.norrazo.plugin.core.data.SDKUpdate;
import com.norrazo.plugin.core.lib.utils.ToastUtil;

import java.io.File;

public class SDKUpdateHelper {

    public static boolean checkSDKVersion(SDKUpdate sdkUpdate, int sdkVersion) {
        boolean isUpdate = false;
        // A local version of 0 always means no update. Otherwise only a strictly greater server
        // version counts: 5 over 3 is true, while 3 over 3 is false.
        if(sdkVersion == 0) {
            return isUpdate;
        }
        if(sdkUpdate != null && sdkUpdate.getSdk_version() > sdkVersion) {
            isUpdate = true;
        }
        return isUpdate;
    }

    public static void downLoad(final Activity activity, final SDKUpdate sdkUpdate) {

        // The dialog uses sdk_new_version only to name the downloaded file.
        SDKUpdateDialog.makeDialog(activity, sdkUpdate.getFile_url(), sdkUpdate.getRemark(), sdkUpdate.getSdk_new_version()).show();
    }

    /** 下载文件 **/
    public static void excDownload(final Activity context, final DownloadTask task, final DownLoadObserver observer) {
        DownloadManager.getInstance().download(task, observer);
    }

    public static void installApk(Context context, String filePath) {
        File installFile = new File(filePath);
        if(!installFile.exists()) {
            ToastUtil.makeText(context, "apk文件不存在");
            return;
        }

        Uri _uri;

        // From Android 7, file URIs cannot be passed to other apps, so a FileProvider content URI
        // is used. Its authority, the package name plus .norrazoFileProvider, must match a
        // declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            _uri = FileProvider.getUriForFile(context, context.getPackageName() + ".norrazoFileProvider", installFile);
        }else {
            _uri = Uri.fromFile(installFile);
        }

        Intent intent2install = new Intent();
        // NEW_TASK is needed because the context may not be an Activity.
        intent2install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2install.addCategory("android.intent.category.DEFAULT");
        intent2install.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This grants the installer read access to the content URI.
            intent2install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent2install.setDataAndType(_uri, "application/vnd.android.package-archive");
        context.startActivity(intent2install);
    }


}
