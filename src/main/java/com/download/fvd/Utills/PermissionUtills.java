/*
 * Checks one runtime permission and, when it is missing, starts the system request; the answer
 * goes to the calling Activity's onRequestPermissionsResult.
 */
package com.download.fvd.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check used before reading or writing the storage folders.
 */
public class PermissionUtills {
    /**
     * The request code the callers handle in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_STORAGE = 122;

    /**
     * Returns true when permission is granted. Otherwise asks for it (when context is an
     * Activity, with request code 122) and returns false.
     */
    public static boolean checkPermissionsForStorage(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A context that is not an Activity cannot show the request, so nothing is asked and the
        // caller just gets false. The user's answer always arrives later, never as this method's
        // return value.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, REQUEST_CODE_STORAGE);
        }
        return false;
    }
}
