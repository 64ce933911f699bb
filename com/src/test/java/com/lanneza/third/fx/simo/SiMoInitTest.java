/*
 * Runs SiMoGamePlugins.init against a local SDK server that TestSupport starts fresh for each
 * test, after a reset of shared state. One test expects the init-finish callback to fire once, the
 * login API constant to point at that server and exactly one activation to be recorded. The other
 * gives init an activity whose asset manager is empty and expects no finish and no activation. The
 * server is stopped after each test.
 */
package com.lanneza.third.fx.simo;

import android.app.Activity;
import android.content.res.AssetManager;

import com.hzwx.fx.sdk.core.entity.FxInitConfig;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiMoInitTest {
    /** A game whose assets hold no jsq007live_config.json. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            try {
                // A fresh AssetManager built by reflection has no asset paths, so opening any
                // asset from this activity fails.
                return AssetManager.class.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }


    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initReachesTheServerAndFinishes() throws Exception {
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        final int[] finished = {0};
        new SiMoGamePlugins().init(activity, new FxInitConfig(), () -> finished[0]++);
        TestSupport.await("initFinish", () -> finished[0] == 1);
        assertEquals(server.url() + "/user/login", ApiConstant.SDK007_USER_LOGIN);
        assertTrue(server.activated.size() == 1);
    }

    @Test
    public void missingConfigFileNeverFinishes() throws Exception {
        final int[] finished = {0};
        Activity game = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        new SiMoGamePlugins().init(game, new FxInitConfig(), () -> finished[0]++);
        // About one second of polling: twenty rounds of draining the main looper and sleeping 50
        // ms, so background work has time to call back if it were going to.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, finished[0]);
        assertTrue(server.activated.isEmpty());
    }
}
