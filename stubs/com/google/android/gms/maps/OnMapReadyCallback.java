package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (plain stand-in).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
