/*
 * Shows a full-screen splash layout for two seconds, then opens the activity named by the MAIN_ACT
 * manifest metadata and closes itself.
 */
package com.lanneza.third.fx.simo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.lingwan.baselibrary.utils.Utils;

public class SiMoGameSplashActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is found by name at runtime rather than through R, so the host app must
        // supply a layout called activity_splash.
        setContentView(getResources().getIdentifier("activity_splash", "layout", getPackageName()));


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //延迟2秒跳过闪屏
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 闪屏结束，跳转到主Activity
                String mainAct = Utils.getMetaData(SiMoGameSplashActivity.this, "MAIN_ACT");
                Intent intent = new Intent();
                // MAIN_ACT must hold a full class name; resolveActivity checks it first, so an
                // unknown class leaves the splash on screen instead of throwing.
                intent.setComponent(new ComponentName(SiMoGameSplashActivity.this, mainAct));
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("sy-third-司墨", "onSplashStop: 无法找到目标Activity");
                }
            }
        }, 2 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Left before the delay (back): the main activity is not opened any more.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
