/*
 * Checks that the SDK's Application forwards its lifecycle to a proxy class named in the manifest
 * meta-data. startApp writes the meta-data into Robolectric's package info, then calls
 * attachBaseContext, onCreate and onConfigurationChanged in that order on a new JYWanApplication;
 * the static Proxy records each call it receives in CALLS.
 */
package com.norrazo.plugin.core.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norrazo.plugin.core.api.SDK007;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JYWanApplicationTest {
    /**
     * Static because the application builds the proxy from its class name, so the proxy cannot
     * reach a test instance.
     */
    static final List<Object> CALLS = new ArrayList<>();

    /** the game's application proxy, named in the manifest relative to the package */
    public static class Proxy implements IApplicationListener {
        public void onProxyCreate() { CALLS.add("create"); }
        public void onProxyConfigurationChanged(Configuration newConfig) { CALLS.add(newConfig); }
        public void onProxyAttachBaseContext(Context base) { CALLS.add(base); }
    }

    private static JYWanApplication startApp(String proxyName, Context base, Configuration change) {
        Bundle metaData = new Bundle();
        metaData.putString("SM_APPLICATION_PROXY_NAME", proxyName);
        // Replaces the whole meta-data bundle of the installed package info, so only the proxy key
        // is present.
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).applicationInfo.metaData = metaData;
        JYWanApplication app = new JYWanApplication();
        app.attachBaseContext(base);
        app.onCreate();
        app.onConfigurationChanged(change);
        return app;
    }

    @Test
    public void proxyNamedByMetaDataGetsTheApplicationCalls() {
        Application base = RuntimeEnvironment.getApplication();
        Configuration change = new Configuration();
        startApp(".core.application.JYWanApplicationTest$Proxy", base, change);
        // Order matters: the base context from attachBaseContext, then create, then the very
        // Configuration object passed in.
        assertEquals(Arrays.asList(base, "create", change), CALLS);
        // The application also hands its base context to SDK007's singleton.
        assertSame(base, SDK007.getInstance().getContext());

        // a proxy that cannot be loaded is left out, and the application still starts
        CALLS.clear();
        startApp(".NoSuchProxy", base, change);
        assertEquals(0, CALLS.size());
    }
}
