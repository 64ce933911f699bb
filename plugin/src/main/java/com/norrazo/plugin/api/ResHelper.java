/*
 * Builds a separate Resources object whose AssetManager has up to two asset paths. The first is
 * the host app's own APK and the second is sdk/res under the app's files directory. Both are added
 * through the addAssetPath method, called by reflection. The singleton builds this once, from the
 * first Context it gets. Later callers receive the same Resources, or null if construction threw.
 */
package com.norrazo.plugin.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norrazo.plugin.core.lib.utils.Log91;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ResHelper {

    private AssetManager mAssetManager;
    private Resources mResources;

    private static ResHelper instance;

    private ResHelper(Context context) {
        init(context);
    }

    /**
     * The context is used only on the first call, and later contexts are ignored.
     */
    public static ResHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResHelper(context);
        }
        return instance;
    }

    private void init(Context context) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            String resPath = resFile(context).getAbsolutePath();
            // The base APK path is added before the external path, and it is skipped when it comes
            // back null or empty.
            String baseApkPath = baseApkPath(context);
            if (!TextUtils.isEmpty(baseApkPath)) {
                Log91.i("重设原生资源--->" + baseApkPath);
                addAssetPath.invoke(assetManager, baseApkPath);
            }

            Log91.i("设置外置资源resFilePath--->" + resPath);
            addAssetPath.invoke(assetManager, resPath);
            //实例化Resources
            mResources = new Resources(
                    assetManager,
                    context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration()
            );
            // If any step above throws, both fields stay null. ResourceUtils checks for that null
            // before injecting.
            mAssetManager = mResources.getAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File resFile(Context context) {
        // File joins the child onto the parent, so the result is filesDir/sdk/res.
        return new File(context.getFilesDir(), "/sdk/res");
    }

    //加载原来应用的apk资源
    public String baseApkPath(Context context) {
        try {
            String basePath = context.getApplicationContext().getPackageResourcePath();
            if (basePath == null) {//正常情况下basePath不会为null
                Process process = Runtime.getRuntime().exec("pm path " + context.getPackageName());//返回的结果形如 "package:/data/app/.../base.apk"
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Only the first line of the command's output is read.
                basePath = bufferedReader.readLine();
                Log91.i("getRuntime baseApkPath", basePath);
            }
            Log91.i("getApplication baseApkPath", basePath);
            //去掉第一个 "/" 之前的前缀
            return basePath.substring(basePath.indexOf("/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public Resources getResources() {
        return mResources;
    }
}
