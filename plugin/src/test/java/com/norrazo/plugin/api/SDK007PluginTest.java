/*
 * Drives the plugin the way a host does: launch with a recording SDKInterface, wait for appInit
 * against a local SdkServer, then feed JSON events through the shared HostObservable. Each test
 * starts from TestSupport.reset with a fresh GameActivity and server, and stops the server
 * afterwards. Config files are swapped in by building a one-entry zip and pointing the activity's
 * AssetManager at it, so launch reads whatever config the test wants.
 */
package com.norrazo.plugin.api;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.constant.GameSDKConstant;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plugin as the host starts and drives it: launch → init over the network, and the host's JSON events. */
@RunWith(RobolectricTestRunner.class)
public class SDK007PluginTest {

    /** The game's activity; a test may give it other asset files (the config file). */
    public static class GameActivity extends Activity {
        /**
         * When set, replaces the activity's assets entirely; null falls back to the normal assets
         * used by every test that does not set it.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }

    /**
     * Synchronized so that adds from SDK callbacks and reads by the polling TestSupport.await
     * don't race; each entry is the callback name plus its code and message, e.g. "logout -1 "
     * followed by the SDK's text.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final HostObservable host = new HostObservable();
    private SdkServer server;
    private GameActivity activity;

    /**
     * Records every result as text in calls, so one assertEquals compares the whole sequence and
     * any extra or missing callback shows up.
     */
    private final SDKInterface sdkInterface = new SDKInterface() {
        public void initSuccess() {
            calls.add("initSuccess");
        }

        public void initFail() {
            calls.add("initFail");
        }

        public void loginResult(int code, String msg, Bundle bundle) {
            calls.add("login " + code + " " + msg);
        }

        public void logoutResult(int code, String msg) {
            calls.add("logout " + code + " " + msg);
        }

        public void payResult(int code, String msg, Bundle bundle) {
            calls.add("pay " + code + " " + msg);
        }

        public void exitResult(int code) {
            calls.add("exit " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        server = TestSupport.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clears calls first so the caller sees only this launch's results; blocks until initSuccess
     * arrives, so the plugin is ready for host events afterwards.
     */
    private void launchAndInit() throws Exception {
        calls.clear();
        SDK007Plugin.launch(new LaunchParameter(activity, host, sdkInterface, null));
        TestSupport.await("initSuccess", () -> calls.contains("initSuccess"));
    }

    /** Assets holding only this config file (none when null); stored entries, as Robolectric reads them. */
    private static AssetManager assets(String config) throws Exception {
        // The no-arg constructor is hidden from the SDK, hence reflection; with no asset path
        // added the manager holds no files at all, which is the null-config case.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        if (config != null) {
            File apk = File.createTempFile("config", ".apk");
            apk.deleteOnExit();
            byte[] bytes = config.getBytes("UTF-8");
            ZipEntry entry = new ZipEntry("assets/jsq007live_config.json");
            // ZipOutputStream needs size and CRC set up front for a STORED entry, otherwise
            // putNextEntry throws.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(bytes.length);
            CRC32 crc = new CRC32();
            crc.update(bytes);
            entry.setCrc(crc.getValue());
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(entry);
                zip.write(bytes);
            }
            // addAssetPath is called reflectively; it makes the zip's assets folder visible to
            // this manager, so the plugin finds the config by its asset name.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        }
        return assets;
    }

    @Test
    public void launchReadsConfigAndAppInit() throws Exception {
        // Value 1 for both switches is expected to turn on the certificate and forced phone
        // binding flags checked below.
        server.realNameAuth = 1;
        server.bindPhone = 1;
        launchAndInit();
        // Each API constant must equal the running server's URL plus its path, so appInit and
        // later calls reach this server.
        assertEquals(server.url() + "/appInit", ApiConstant.SDK007_APP_INIT);
        assertEquals(server.url(), ApiConstant.PRIVACY_URL);
        assertEquals(server.url() + "/user/order", ApiConstant.SDK007_CREATE_ORDER);
        assertTrue(GameSDKConstant.isCertificate);
        assertTrue(GameSDKConstant.isForceBindPhone);
        assertEquals(server.tips, GameSDKConstant.TIPS);
        // Exactly one callback: init reported once, with no initFail beside it.
        assertEquals(Arrays.asList("initSuccess"), calls);

        // the host starts the plugin again in the same process: the addresses stay whole
        launchAndInit();
        assertEquals(server.url() + "/user/secret", ApiConstant.SDK007_USER_SECRET);
        assertEquals(server.url() + "/user/oneClickUserLogin", ApiConstant.SDK007_USER_ONCLICKUSERLOGIN);
        assertEquals(server.url() + "/user/checkPassword", ApiConstant.SDK007_checkPassword);
    }

    @Test
    public void badConfigFailsInit() throws Exception {
        // Three failures: no config file, truncated JSON, and a well-formed config that still
        // fails; String.valueOf turns null into "null" for the assertion message.
        for (String config : new String[]{null, "{\"appId\":", "{\"agentId\":\"0\",\"baseUrl\":\"" + server.url() + "\"}"}) {
            activity.assets = assets(config);
            calls.clear();
            SDK007Plugin.launch(new LaunchParameter(activity, host, sdkInterface, null));
            // Checked without waiting: the failure is expected to be reported before launch
            // returns.
            assertEquals(String.valueOf(config), Arrays.asList("initFail"), calls);
        }
    }

    @Test
    public void hostEventsRunTheSdkCalls() throws Exception {
        launchAndInit();
        // Logout with nobody logged in and pay before login both answer with code -1; the
        // lowercase event name, the unknown name and the missing eventName are expected to produce
        // no callback at all, as the final list shows.
        host.notifyObservers("{\"eventName\":\"Logoutsdk007\"}");
        host.notifyObservers("{\"eventName\":\"Paysdk007\",\"data\":{\"cpOrderId\":\"cp-1\",\"money\":\"600\"}}");
        host.notifyObservers("{\"eventName\":\"logoutsdk007\"}");
        host.notifyObservers("{\"eventName\":\"Unknownsdk007\",\"data\":{\"a\":\"1\"}}");
        host.notifyObservers("{\"data\":{}}");
        assertEquals(Arrays.asList("initSuccess", "logout -1 未登录", "pay -1 请先进行初始化或登录"), calls);
    }
}
