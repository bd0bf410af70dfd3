/*
 * Both onCreate and the map callback must run before anything is resolved: onCreate reads the
 * start coordinates and requests the map, and onMapReady moves the camera there and listens for it
 * to settle. Each settle runs reverseGeocode, which writes the delivery coordinates and address
 * into AppConfig's shared statics and updates the label and the marker tooltip. The confirm button
 * reads the label back into AppConfig before closing, so the last resolved address is what the
 * caller sees.
 */
package com.brarenia.ThawaBridge.activities;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * The user pans the map. The address under its centre is reverse geocoded and shown, and
 * confirming stores it in AppConfig.selectedAddress.
 */
public class LocationSelectionActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Boxed values set in onCreate, 0.0 when the extras are missing; onMapReady unboxes them, and
     * it runs only after onCreate has requested the map.
     */
    Double latitude, longitude;
    ImageView markerView;
    TextView addressView;
    LatLng selectedLatLng = null;
    String address = "";
    private GoogleMap map;
    Button confirmButton;

    @SuppressLint("LongLogTag")
    private String reverseGeocode(double latitude, double longitude) {
        // Starts empty, so any failure below leaves an empty address.
        String strAdd = "";
        // The coordinates are stored before the lookup, so they update even when no address is
        // found.
        AppConfig.deliveryLatitude = latitude;
        AppConfig.deliveryLongitude = longitude;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // At most one result is requested.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw, and the catch below absorbs it, leaving strAdd
                // empty.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                // getMaxAddressLineIndex is inclusive, hence <=, and each line gets a trailing
                // newline: two lines give "line0\nline1\n". An index of -1 means no lines and
                // leaves the string empty.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current loction address", strReturnedAddress.toString());
            } else {

                Log.w("My Current loction address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current loction address", "Canont get Address!");
        }

        // On any failure the label and AppConfig.selectedAddress are both set to the empty
        // string.
        addressView.setText(strAdd);
        AppConfig.selectedAddress = strAdd;
        return strAdd;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Centres on the Intent coordinates at zoom 14.
        CameraPosition myAreaCamera = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(14.0F).build();


        map.animateCamera(CameraUpdateFactory.newCameraPosition(myAreaCamera));
        // Resolve the address under the map centre whenever the camera settles.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The camera target is the point at the visible centre of the map.
                selectedLatLng = map.getCameraPosition().target;
                // The resolved address also becomes the marker's tooltip.
                markerView.setTooltipText(reverseGeocode(selectedLatLng.latitude, selectedLatLng.longitude));


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        markerView = findViewById(R.id.marker);
        addressView = findViewById(R.id.addres_textview);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the label text, which reverseGeocode has already written to the same
                // field; before the first lookup this is whatever text the layout starts with.
                AppConfig.selectedAddress = addressView.getText().toString();
                finish();
            }
        });
    }
}
