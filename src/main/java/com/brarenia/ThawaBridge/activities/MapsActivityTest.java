/*
 * Shows a Google map with a marker at the fixed point latitude -34, longitude 151, and moves the
 * camera there. onCreate requests the map asynchronously from the SupportMapFragment, and
 * onMapReady does the placing once the map exists.
 */
package com.brarenia.ThawaBridge.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brarenia.ThawaBridge.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivityTest extends FragmentActivity implements OnMapReadyCallback
{

    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_test);
        // Obtain the SupportMapFragment and register to get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(MapsActivityTest.this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        this.googleMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        // moveCamera jumps at once without animation. newLatLng changes only the target and keeps
        // the current zoom.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }
}
