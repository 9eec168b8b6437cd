// Stand-in for Google Maps (com.google.android.gms.maps): a map renderer that is not rebuilt.
// The map draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate();
    }
}
