package com.norrazo.plugin.core.application;

import android.content.Intent;

/**
 * Each method is named after the Activity callback it corresponds to and takes the same
 * parameters, so calls can be forwarded one-to-one.
 */
public interface ActivityLifecycle {
    /**
     * 对应Activity 的 onDestroy
     */
    void onDestroy();

    /**
     * 对应Activity 的 onStart
     */
    void onStart();

    /**
     * 对应Activity 的 onResume
     */
    void onResume();

    /**
     * 对应Activity 的 onPause
     */
    void onPause();

    /**
     * 对应Activity 的 onStop
     */
    void onStop();

    /**
     * 对应Activity 的 onRequestPermissionsResult
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 对应Activity 的 onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


}
