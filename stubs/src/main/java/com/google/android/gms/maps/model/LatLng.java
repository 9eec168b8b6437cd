// Stand-in for Google Maps (com.google.android.gms.maps): a map renderer that is not rebuilt.
// The map draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
