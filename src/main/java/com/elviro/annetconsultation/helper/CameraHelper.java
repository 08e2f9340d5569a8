/*
 * Reports whether the app currently holds the camera runtime permission, checked through the
 * support library's ContextCompat.
 */
package com.elviro.annetconsultation.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Camera checks.
 */
public class CameraHelper {

    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
