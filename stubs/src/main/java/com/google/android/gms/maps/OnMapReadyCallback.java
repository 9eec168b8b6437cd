// Stand-in for Google Maps (com.google.android.gms.maps): a map renderer that is not rebuilt.
// The map draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
