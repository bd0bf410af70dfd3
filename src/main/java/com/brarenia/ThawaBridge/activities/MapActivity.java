/*
 * Shows a Google map centred on the restaurant, with a marker there. onCreate asks the
 * SupportMapFragment for the map asynchronously. onMapReady then stores the map, places the marker
 * and animates the camera to it.
 */
package com.brarenia.ThawaBridge.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brarenia.ThawaBridge.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback
{

    /**
     * Null until onMapReady stores the map handed to it.
     */
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Obtain the SupportMapFragment and register to get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Registers this activity, whose onMapReady runs once the map can be used.
        mapFragment.getMapAsync(MapActivity.this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
        // Add a marker in restaurant and move the camera
        LatLng restaurant = new LatLng(Double.parseDouble(getResources().getString(R.string.restaurant_lat)), Double.parseDouble(getResources().getString(R.string.restaurant_lang)));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(restaurant).zoom(19).build();
        // animateCamera moves the view smoothly to the target and zoom, instead of jumping there.
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The marker's title is the app name resource.
        this.googleMap.addMarker(new MarkerOptions().position(restaurant).title(getResources().getString(R.string.app_name)));
    }
}
