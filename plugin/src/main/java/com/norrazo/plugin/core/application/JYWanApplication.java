/*
 * Application entry point that can hand its lifecycle to a proxy listener named in the manifest
 * meta-data under a fixed key. attachBaseContext runs first: it records the package name and
 * creates the proxy by reflection. onCreate and onConfigurationChanged then forward to the proxy
 * when one exists. After the proxy's onCreate, the SDK singleton is initialised with this
 * application.
 */
package com.norrazo.plugin.core.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrazo.plugin.core.api.SDK007;
import com.norrazo.plugin.core.lib.utils.Log91;

public class JYWanApplication extends Application {

    private static final String PROXY_NAME = "SM_APPLICATION_PROXY_NAME";
    private String DEFAULT_PKG_NAME;
    private IApplicationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }

        SDK007.getInstance().init(this);

    }

    private void initOAID() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DEFAULT_PKG_NAME = base.getPackageName();
        // The package name must already be stored here, because initProxyApplication uses it to
        // resolve relative class names.
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    private IApplicationListener initProxyApplication() {
        String proxyName = getMetaData(this, PROXY_NAME);
        // getMetaData returns an empty string rather than null when the key is absent, so the
        // empty check is what usually ends here with no proxy.
        if (proxyName == null || TextUtils.isEmpty(proxyName)) {
            return null;
        }

        // A name that starts with a dot is resolved against the package, so ".MyProxy" in package
        // "a.b" becomes "a.b.MyProxy".
        if (proxyName.startsWith(".")) {
            proxyName = DEFAULT_PKG_NAME + proxyName;
        }

        try {
            Class<?> proxyClass = Class.forName(proxyName);
            // newInstance needs an accessible no-argument constructor, and the class must
            // implement IApplicationListener.
            return (IApplicationListener) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Each caught reflection failure is only printed, so the application keeps running without
        // a proxy.
        return null;
    }

    public static String getMetaData(Application application, String key) {
        Bundle metaData = getAppMetaDataBundle(application.getPackageManager(), application.getPackageName());
        if (metaData != null && metaData.containsKey(key)) {
            return metaData.getString(key);
        }
        // An empty string, not null, means either that the key is missing or that the meta-data
        // could not be read.
        return "";
    }

    private static Bundle getAppMetaDataBundle(PackageManager packageManager, String packageName) {
        ApplicationInfo applicationInfo = null;
        Bundle metaData = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = applicationInfo != null ? applicationInfo.metaData : null;
        } catch (PackageManager.NameNotFoundException e) {
            Log91.e(e.getMessage());
        }
        return metaData;
    }
}
