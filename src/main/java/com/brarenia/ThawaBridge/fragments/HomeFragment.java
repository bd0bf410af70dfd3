/*
 * Builds the home screen once, caches its view and fetches the restaurant's main data on first
 * creation. A successful reply fills the name, hours, delivery and minimum-order labels, the logo
 * and a horizontal top-dish list, and copies currency, tax and coordinates into shared AppConfig
 * fields. onCreateView must build loadingDialog and apiClient before loadMainData runs, because
 * the request and both callbacks use them. Replies come back through this fragment as the
 * ApiCallback, into onResponse or onError. The buttons open the menu, place a phone call once
 * CALL_PHONE is granted, or open reservation or login depending on whether the session holds a
 * user id.
 */
package com.brarenia.ThawaBridge.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.activities.LoginActivity;
import com.brarenia.ThawaBridge.activities.MenuActivity;
import com.brarenia.ThawaBridge.activities.TableReservationActivity;
import com.brarenia.ThawaBridge.adapters.TopDishAdapter;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.SessionManager;
import com.brarenia.ThawaBridge.models.auth.FacebookLogin;
import com.brarenia.ThawaBridge.models.restaurant.RestaurantResponse;
import com.brarenia.ThawaBridge.models.sentinel.Sentinel;
import com.google.gson.Gson;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen showing the restaurant summary and top dishes. It is its own ApiCallback, so every
 * request made through apiClient reports back to onResponse or onError.
 */
public class HomeFragment extends Fragment implements ApiCallback {
    private LinearLayout menuButton, callButton, reserveButton;

    private TextView restaurantNameText, timingText, deliveryText, minOrderText;
    ImageView logoImage;
    RecyclerView dishList;
    LinearLayoutManager dishLayoutManager;
    TopDishAdapter dishAdapter;
    FacebookLogin facebookLogin;
    Sentinel sentinel;
    private ProgressDialog loadingDialog;
    private ApiClient apiClient;
    /**
     * Last successful main-data reply; stays null until a status-200 response for the main-data
     * tag arrives.
     */
    private RestaurantResponse mainData;
    /**
     * Kept across onCreateView calls so a returning fragment reuses the same view instead of
     * inflating it again and refetching.
     */
    private View rootView;

    /**
     * Needs loadingDialog and apiClient already built, as onCreateView does first. The tag
     * passed to execute must equal the one onResponse compares against, or the result is dropped.
     */
    private void loadMainData(FacebookLogin fbUser) {
        // showing loader
        loadingDialog.show();
        // A fresh service proxy is made from the shared Retrofit instance on each load.
        ApiClient.ApiService apiService = apiClient.retrofit.create(ApiClient.ApiService.class);
        apiClient.execute(apiService.getAppMainData(fbUser), "getMobileAppMainData");

    }

    @Override
    public void onResponse(Call call, Response response, String requestType) {
        // Only status 200 fills the screen; any other code shows the server's message. A null
        // response is ignored here.
        if (response != null && response.code() == 200) {
            loadingDialog.dismiss();
            // Compared without regard to case with the tag sent by loadMainData; a 200 reply under
            // any other tag only dismisses the loader.
            if (requestType.equalsIgnoreCase("getMobileAppMainData")) {
                // main data is fetched
                mainData = (RestaurantResponse) response.body();
                Gson gson = new Gson();
                Log.e("Dorian", gson.toJson(mainData));
                // Expects the body to carry a "Data" object; a reply without one throws
                // NullPointerException on this line.
                restaurantNameText.setText(mainData.getRestaurant().getRestaurantName());

                AppConfig.cartCount = 184;

                AppConfig.currency = mainData.getRestaurant().getCurrency();

                AppConfig.taxPercent = mainData.getRestaurant().getTaxPercent();
                // Each time is read as UTC and shown in device time, e.g. "9:00 AM" on a UTC+5
                // device shows as "2:00 PM".
                timingText.setText(formatTime(mainData.getRestaurant().getOpenTime()) + " to " + formatTime(mainData.getRestaurant().getCloseTime()));
                // The Integer is unboxed, so 1 gives "Free Delivery", 0 or any other number gives
                // "No Free Delivery", and a null value throws.
                deliveryText.setText(mainData.getRestaurant().getFreeDelivery() == 1 ? "Free Delivery" : "No Free Delivery");
                // Double.toString prints the value as given, e.g. 500 becomes "Min.Order: PKR
                // 500.0".
                minOrderText.setText("Min.Order: PKR " + mainData.getRestaurant().getMinimumOrderValue().toString());

                // Loads a fixed image path under adminBaseUrl, and the placeholder stays until the
                // load finishes or fails.
                Picasso.get()
                        .load(AppConfig.adminBaseUrl + "restaurant/mobile/slider1.jpg")
                        .placeholder(R.drawable.image1)
                        .into(logoImage)
                ;
                // A new adapter replaces the list on each successful reply.
                dishAdapter = new TopDishAdapter(getActivity(), mainData.getRestaurant().getTopDishes());
                dishList.setAdapter(dishAdapter);

                // Coordinates arrive as strings, so non-numeric text throws NumberFormatException
                // and a null value throws NullPointerException.
                AppConfig.latitude = Double.parseDouble(mainData.getRestaurant().getLatitude());
                AppConfig.longitude = Double.parseDouble(mainData.getRestaurant().getLongitude());
            }
        } else if (response != null) {
            // Guarded because the dialog may never have been shown or may already be closed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                ResponseBody err_resp = response.errorBody();
                // Reading string() consumes the error body, so it can be read only once; text that
                // is not a JSON object falls through to the JSONException alert.
                JSONObject jObj = new JSONObject(err_resp.string());
                // Both branches show the server's "message"; optString gives an empty string when
                // that key is missing.
                if (jObj.optString("status").equals("403")) {
                    AppConfig.showAlert(getActivity(), jObj.optString("message"));
                } else {
                    AppConfig.showAlert(getActivity(), jObj.optString("message"));
                }
            } catch (IOException e) {
                // A failure while reading the error body is only logged, and the user sees no
                // alert.
                e.printStackTrace();
            } catch (JSONException e) {
                AppConfig.showAlert(getActivity(), "Oops! API returned invalid response. Try again later.");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Runs for failures that produced no HTTP reply; the message comes from ApiClient.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppConfig.showAlert(getActivity(), errorMsg);
    }

    /**
     * Parses "h:mm a" as a UTC time and reformats it in the device's default zone, with AM/PM text
     * in the default locale. On a ParseException the input string is returned unchanged.
     */
    String formatTime(String time) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("h:mm a");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat destinationFormat = new SimpleDateFormat("h:mm a");
        destinationFormat.setTimeZone(TimeZone.getDefault());


        try {
            time = destinationFormat.format(sourceFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; otherwise adding it again would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close it by hand while the request runs.
        loadingDialog.setCancelable(false);

        loadingDialog.show();

        // Binds this fragment as the callback, so onResponse and onError receive every result of
        // this client.
        apiClient = new ApiClient(getActivity(), this);

        menuButton = rootView.findViewById(R.id.menu_button);
        callButton = rootView.findViewById(R.id.call_button);
        reserveButton = rootView.findViewById(R.id.reserve_table_button);

        facebookLogin = new FacebookLogin();
        // A session with no user id sends an empty string as the id.
        facebookLogin.setFbId(SessionManager.getInstance(getActivity()).getUserId() ==null?"":SessionManager.getInstance(getActivity()).getUserId());
        // The app_id and branch_id string resources must hold integer text, or parseInt throws
        // NumberFormatException.
        facebookLogin.setAppId(Integer.parseInt(getResources().getString(R.string.app_id)));
        facebookLogin.setBranchId(Integer.parseInt(getResources().getString(R.string.branch_id)));
        Gson gson = new Gson();
        Log.e("Dorian",gson.toJson(sentinel));
        restaurantNameText = rootView.findViewById(R.id.restaurent_name);
        timingText = rootView.findViewById(R.id.timing);
        deliveryText = rootView.findViewById(R.id.delivery_type);
        minOrderText = rootView.findViewById(R.id.minimum_order);
        logoImage = rootView.findViewById(R.id.main_screen_logo);


        dishList = rootView.findViewById(R.id.top_dish_recycler);
        dishLayoutManager = new LinearLayoutManager(getActivity());
        // Top dishes scroll sideways in a single row.
        dishLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dishList.setLayoutManager(dishLayoutManager);
        dishList.setHasFixedSize(false);


        // Issued after all views are bound, because onResponse writes into them.
        loadMainData(facebookLogin);


        // onclick menu button
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MenuActivity.class));
            }
        });
        // onclick call button
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No rationale text is passed, and the call is placed only in onGranted;
                // ACTION_CALL dials at once rather than opening the dialer.
                Permissions.check(getActivity(), Manifest.permission.CALL_PHONE, null,
                        new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + getResources().getString(R.string.restaurant_contact_number)));
                                startActivity(intent);
                            }
                        });

            }
        });
        // onclick reserve button
        reserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null session user id counts as logged in; otherwise login opens with extra
                // "from" set to "tableReservation".
                if(SessionManager.getInstance(getActivity()).getUserId() !=null){
                    startActivity(new Intent(getActivity(), TableReservationActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("from", "tableReservation"));
                }
            }
        });

        return rootView;
    }
}
