/*
 * Runs the SDK update path end to end against a local SdkServer: launch, appInit reporting a
 * version, an SDKUpdateDialog, the storage permission gate, the download into the app's external
 * files dir, and the install intent. The first launch with an equal version proves no dialog
 * appears; the second, with a higher one, drives the dialog button twice, once without and once
 * with permissions. The init callback is recorded so the test can show it never fires while an
 * update is pending.
 */
package com.norrazo.plugin.core.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.TestSupport;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.bridge.HostObservable;
import com.norrazo.plugin.bridge.LaunchParameter;
import com.norrazo.plugin.bridge.SDKInterface;
import com.norrazo.plugin.easypermissions.PermissionsManager;
import com.norrazo.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update: appInit names a newer SDK version than the config's app_new_version (165) → dialog → download → install. */
@RunWith(RobolectricTestRunner.class)
public class SDKUpdateTest {
    /**
     * Only init and initFail are recorded; the other results are ignored by this test.
     */
    private final List<String> calls = new ArrayList<>();
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer(activity);
        // as on a device, the app's external files lie under the external storage root (<root>/Android/data/<pkg>),
        // the FileProvider's external-path; Robolectric keeps them apart
        ShadowEnvironment.setExternalStorageDirectory(
                activity.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void launch() {
        SDK007Plugin.launch(new LaunchParameter(activity, new HostObservable(), new SDKInterface() {
            public void initSuccess() { calls.add("init"); }
            public void initFail() { calls.add("initFail"); }
            public void loginResult(int code, String msg, Bundle b) { }
            public void logoutResult(int code, String msg) { }
            public void payResult(int code, String msg, Bundle b) { }
            public void exitResult(int code) { }
        }, null));
    }

    @Test
    public void newerSdkVersionShowsUpdateDialogThenDownloadsAndStartsTheInstall() throws Exception {
        // Equal to the config's version, so not newer: init completes without the dialog.
        server.sdkNewVersion = 165;
        launch();
        TestSupport.await("init without update", () -> calls.contains("init"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SDKUpdateDialog);

        calls.clear();
        // One above the config's version brings up the update dialog.
        server.sdkNewVersion = 166;
        launch();
        SDKUpdateDialog dialog = TestSupport.awaitDialog(SDKUpdateDialog.class);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.sdk007_tv_update_tips)).getText().toString());
        // without the storage permission the button only asks for it
        ShadowActivity.PermissionsRequest initRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.findViewById(R.id.sdk007_btn_update_ok).performClick();
        assertNotSame(initRequest, shadowOf(activity).getLastRequestedPermission());
        // The request carries the permission manager's code, and the progress row stays hidden
        // because no download started.
        assertEquals(PermissionsManager.REQUEST_CODE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, dialog.findViewById(R.id.sdk007_ll_update_progress).getVisibility());

        // Both permissions are granted so the second click passes the permission check and starts
        // the download.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.sdk007_btn_update_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sdk007_ll_update_progress).getVisibility());
        // One-element array so the lambda, which may only capture effectively final variables, can
        // hand the intent out.
        final Intent[] started = {null};
        TestSupport.await("install started", () -> { // skips the permission requests started before it
            // getNextStartedActivity removes each intent as it returns it, so earlier permission
            // activities are consumed and ignored until the VIEW intent appears.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });

        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.norrazo.plugin.norrazoFileProvider", install.getData().getAuthority());
        // The file name ends with the new version 166; the same file must exist in the external
        // files dir holding the server's full 64 KiB body.
        assertTrue(install.getData().getPath().endsWith("/12893_166.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(64 * 1024, new File(activity.getExternalFilesDir(null), "12893_166.apk").length());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.sdk007_tv_update_progress)).getText().toString());
        assertEquals("下载成功", ((TextView) dialog.findViewById(R.id.iy_tv_re_download)).getText().toString());
        // calls was cleared before the second launch and stays empty: neither init nor initFail is
        // reported while the update is under way.
        assertTrue(calls.isEmpty());
    }
}
