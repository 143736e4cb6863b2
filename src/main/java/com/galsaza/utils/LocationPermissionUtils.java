package com.galsaza.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The main screen's request for the location permission (which Wi-Fi scanning needs): asked once
 * at a time; the request counts as open until reset.
 */
public class LocationPermissionUtils {
    public static final int REQUEST_CODE = 1001;
    private static boolean requesting;

    /** Whether a request is open. */
    public static boolean isRequesting() {
        return requesting;
    }

    /** Asks the user for the location permission. */
    public static void requestPermission(Activity activity) {
        requesting = true;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE);
    }

    /** Closes the request (the permission was granted, or the screen left). */
    public static void reset() {
        requesting = false;
    }
}
