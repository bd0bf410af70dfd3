package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor: a stand-in map draws nothing, so it holds
 * no image.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
