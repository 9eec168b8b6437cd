/*
 * A started, unbound service that records position only when fine location permission is granted.
 * It first takes every enabled provider's last known fix, then subscribes each provider to
 * updates. Every fix overwrites both static coordinates. onDestroy unsubscribes.
 */
package com.jaldatix.storyboardKIWI;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * Keeps the device's last known position in curr_latitude / curr_longitude for the routes
 * screens (distances, directions). Started by RoutesFragment once location access is granted;
 * without it the position stays 0, 0.
 */
public class LocationService extends Service implements LocationListener {

    public static double curr_latitude;
    public static double curr_longitude;
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission nothing is registered, and the coordinates keep whatever values
        // they already had.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                // A cached fix is applied at once so readers have a position before the first
                // update arrives. Providers without one are still subscribed below.
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Updates arrive at most every 10000 ms and only after a move of at least 10 m.
                // With several providers, whichever reported most recently sets the coordinates.
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again, possibly with a null intent, which this code never reads.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        curr_latitude = location.getLatitude();
        curr_longitude = location.getLongitude();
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

    @Override
    public void onDestroy() {
        // Null when permission was missing, because the manager is only fetched inside the
        // permission check.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only by starting it.
        return null;
    }
}
