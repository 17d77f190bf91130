/*
 * Reads the last fix the platform already holds, without starting any location updates. Its
 * coordinates are cached in fields, and the getters return them after getLocation has run.
 */
package com.evroro.apolloams4mega.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import timber.log.Timber;

/**
 * The device's last known position from the platform LocationManager: GPS first, then the
 * network provider. Without a position the coordinates and accuracy stay 0.
 */
public class GoogleService {
    public boolean isLocationAvailable;
    private final Context context;
    private double latitude;
    private double longitude;
    private double accuracy;

    public GoogleService(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check makes the network provider a fallback: it is asked only when GPS
                // is off or has no last fix.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission getLastKnownLocation throws, the loop is abandoned
            // and the result is null.
            Timber.e(e, "No location permission");
        }
        // This flag is reset on every call, but the coordinate fields are overwritten only when a
        // fix is found.
        isLocationAvailable = location != null;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
