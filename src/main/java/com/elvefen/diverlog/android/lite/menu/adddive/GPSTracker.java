package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Location helper for tagging downloaded dives. Creating it starts location updates from the
 * network and GPS providers (whichever are on) and takes their last known fix; canGetLocation()
 * tells whether a provider was available, and getLatitude()/getLongitude() give the latest fix
 * (0 when there is none yet). Create it on a thread with a Looper (the UI thread); the getters
 * may be called from any thread. stopUsingGPS() ends the updates.
 */
public class GPSTracker implements LocationListener {
    private static final String TAG = "GPSTracker";

    /** Smallest distance between updates, in metres. */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /** Smallest time between updates, in milliseconds. */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    private final LocationManager locationManager;

    private boolean canGetLocation = false;
    private volatile Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * Starts updates from every enabled provider, network first, and keeps the newest last known
     * fix. Without the location permission no provider is used.
     */
    private void getLocation() {
        try {
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                canGetLocation = true;
                takeIfNewer(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                canGetLocation = true;
                takeIfNewer(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission", e);
        }
    }

    private void takeIfNewer(Location candidate) {
        if (candidate != null && (location == null || candidate.getTime() > location.getTime())) {
            location = candidate;
        }
    }

    /**
     * Stops the location updates.
     */
    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        Location current = location;
        return current != null ? current.getLatitude() : 0;
    }

    public double getLongitude() {
        Location current = location;
        return current != null ? current.getLongitude() : 0;
    }

    /**
     * True when a location provider was enabled at creation.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
