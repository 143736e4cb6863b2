/*
 * Gives the TuneIn calls the last known location through a single instance. init must supply a
 * Context first; until then, or without coarse-location permission, both coordinates are 0.
 */
package com.beltadex.service.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Device facts the TuneIn API asks for: the last known location, when the app may read it.
 */
public class TuneInSdk {
    private static final TuneInSdk INSTANCE = new TuneInSdk();
    private Context context;

    public static TuneInSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 0 when no location is known or allowed.
     */
    public double getLatitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLatitude();
    }

    /**
     * Each getter looks up the location on its own, so latitude and longitude may come from two
     * different fixes.
     */
    public double getLongitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLongitude();
    }

    private Location lastLocation() {
        // A denied permission returns null here rather than letting the location call throw.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network fix is tried first. The GPS fix is used only when the network one is
            // null.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
