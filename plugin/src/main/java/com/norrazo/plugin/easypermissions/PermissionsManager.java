/*
 * Checks for and asks for the two runtime permissions the SDK uses, through the support library.
 * hasPermissions is the check, and requestPermission starts the system dialog. The result comes
 * back to the activity under a fixed request code that its handler must match.
 */
package com.norrazo.plugin.easypermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions the SDK needs: the phone state (device id) and storage (update download).
 */
public class PermissionsManager {

    /**
     * The activity's onRequestPermissionsResult must compare against this value to know the result
     * is from this request.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 10007;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Stops at the first permission not granted; true only when every entry in PERMISSIONS is
     * granted.
     */
    public static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for all of them; the answer arrives at the activity's onRequestPermissionsResult with
     * REQUEST_CODE_PERMISSIONS.
     */
    public static void requestPermission(Activity activity) {
        // Asks for the whole list, including permissions already granted.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * @return PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1)
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
