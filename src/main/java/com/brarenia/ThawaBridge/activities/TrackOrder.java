/*
 * Shows one order on a map: it polls the server for the order's origin and destination, marks both
 * points and draws driving routes between them. onCreate requests tracking for
 * AppConfig.trackedOrderId and loads the map asynchronously; the first successful "tracking" reply
 * starts a Handler loop that repeats the request every 10 seconds until onDestroy removes it. Once
 * the map is ready, each reply redraws the markers, fits the camera and calls fetchDirections,
 * which chains DownloadTask, to fetch the directions JSON off the main thread, and ParserTask,
 * which turns it into point lists and adds their polylines on the main thread.
 */
package com.brarenia.ThawaBridge.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import retrofit2.Response;

import com.brarenia.ThawaBridge.R;
import com.brarenia.ThawaBridge.api.ApiCallback;
import com.brarenia.ThawaBridge.api.ApiClient;
import com.brarenia.ThawaBridge.appstate.AppConfig;
import com.brarenia.ThawaBridge.appstate.DirectionsParser;
import com.brarenia.ThawaBridge.models.route.RouteResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tracking results through ApiCallback and the map through OnMapReadyCallback; these can
 * arrive in either order, so the reply handler checks googleMap for null.
 */
public class TrackOrder extends FragmentActivity implements ApiCallback, OnMapReadyCallback {
    RouteResponse trackingResponse;
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;
    private ApiClient requestManager;
    Handler handler;
    /**
     * True until the first 200 "tracking" reply, which starts the polling loop; it then stays
     * false, so later replies do not start more loops.
     */
    boolean firstFetch=true;
    /**
     * Scratch lists refilled for each route while ParserTask builds its polylines.
     */
    private ArrayList<LatLng> routePoints;
    private List<HashMap<String, String>> routeSteps;
    Polyline routePolyline;
    /**
     * Filled on the background thread by ParserTask from the same directions JSON it parses.
     */
    ArrayList<HashMap<String, DirectionsParser.RoutePoint>> parsedRoutes = null;

    /**
     * Coordinates from the latest tracking reply; all four stay 0 until a reply has been drawn.
     */
    double originLat =0, originLng=0, destLat=0, destLng=0;


    /**
     * Returns at once; the download and the parse run as two chained AsyncTasks, and the polylines
     * appear later.
     */
    private void fetchDirections(Double originLatitude, Double originLongitude, Double destLatitude, Double destLongitude) {
        String url = buildDirectionsUrl(originLatitude,originLongitude,destLatitude,destLongitude);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(new String[]{url});
    }

    /**
     * Builds base + "json?origin=lat,lng&destination=lat,lng&sensor=true&alternatives=true" + key,
     * with doubles printed by Java, so an origin of 12.5 and 77.25 becomes origin=12.5,77.25;
     * alternatives=true asks the Directions service for more than one route, which is why
     * ParserTask loops over routes.
     */
    private String buildDirectionsUrl(Double originLatitude, Double originLongitude, Double destLatitude, Double destLongitude) {
        String str_origin = "origin=" + originLatitude + "," + originLongitude;
        String str_dest = "destination=" + destLatitude + "," + destLongitude;
        String alt = "alternatives=true";
        String key = "&key=YOUR_API_KEY";

        // The key string already starts with its own &, so it is appended with no separator.
        String params = str_origin + "&" + str_dest +"&sensor=true&"+alt+key;

        String output ="json";



        String url = AppConfig.directionsBaseUrl + output + "?" + params;

        // the API key is kept out of the log
        Log.d("url_to_call", url.replace(key, ""));
        return url;
    }

    /**
     * The order number is read from AppConfig.trackedOrderId and must parse as an int; the reply
     * is tagged "tracking".
     */
    private void trackOrder(String orderNo){
        retrofit2.Call call = requestManager.retrofit.create(ApiClient.ApiService.class).getOrderTracking(Integer.parseInt(orderNo));
        requestManager.execute(call, "tracking");
    }

    /**
     * Reads the whole body into one string; readLine drops line endings, so the lines are joined
     * with no separator. An error before the body is fully read is logged and leaves the empty
     * string, which is returned, while close failures in finally are thrown to the caller.
     */
    private static String downloadUrl(String strUrl) throws IOException {
        //Output
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            //Create url
            URL url = new URL(strUrl);
            //Open connection
            urlConnection = (HttpURLConnection) url.openConnection();
            //Connect to URL
            urlConnection.connect();
            //Read Data from URL
            iStream = urlConnection.getInputStream();
            //Read input stream and store into buffered reader
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            //Keep reading the data and store to another string buffer
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            //Set string buffer data to data string
            data = sb.toString();
            Log.d("downloadUrl", data.toString());
            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        //Return the data obtained from URL
        return data;
    }

    /**
     * Only 403 and 500 errors are reported, from the error body's message field; any other non-200
     * code, or a null response, just returns.
     */
    @Override
    public void onResponse(retrofit2.Call call, Response response, String tag) {
        if (response == null || response.code() != 200) {
            if(response!=null&&(response.code()==403||response.code()==500))
            {
                if(progressDialog!=null &&progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                try {
                    ResponseBody error=response.errorBody();
                    JSONObject jObjError = new JSONObject(error.string());
                    // Both branches read the message field, so the alert shows it whatever status
                    // the body carries.
                    String errorMsg=jObjError.optString("status").equals("403")?jObjError.optString("message") : jObjError.optString("message");
                    AppConfig.showAlert(this,errorMsg);
                }
                catch (IOException e){
                    e.printStackTrace();
                }
                catch (JSONException e){
                    // Reached when the error body is not valid JSON.
                    AppConfig.showAlert(this, "Oops! API returned invalid response. Try again later.");
                    e.printStackTrace();
                }

            }
            return;
        }
        if(progressDialog!=null &&progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        if(tag.equalsIgnoreCase("tracking")){
            // the loop reschedules itself, so it is started only once
            if(firstFetch)
            {
                firstFetch=false;
                startTrackingLoop();
            }
            // A reply without success, or one that arrives before onMapReady, draws nothing and
            // waits for the next poll.
            trackingResponse = (RouteResponse) response.body();
            // A reply that comes before the map is ready is left to the next poll.
            if(trackingResponse.getSuccess() && googleMap!=null)
            {
                // Clearing removes the previous poll's markers and polylines, so each reply
                // redraws the map instead of stacking new shapes.
                googleMap.clear();
                // The server sends coordinates as strings, which are parsed on every reply.
                originLat = Double.parseDouble(trackingResponse.getData().getOriginLat());
                originLng = Double.parseDouble(trackingResponse.getData().getOriginLng());
                destLat = Double.parseDouble(trackingResponse.getData().getDestLat());
                destLng = Double.parseDouble(trackingResponse.getData().getDestLng());

                // These two options only feed the bounds builder; the visible markers are added
                // separately below.
                MarkerOptions start = new MarkerOptions().position(new LatLng(originLat, originLng)).icon(BitmapDescriptorFactory.defaultMarker(0.0f)).draggable(false);
                MarkerOptions end = new MarkerOptions().position(new LatLng(destLat, destLng)).icon(BitmapDescriptorFactory.defaultMarker(120.0f)).draggable(false);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(start.getPosition());
                builder.include(end.getPosition());

                LatLngBounds bounds = builder.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // For example, a 1080-pixel-wide screen gives a padding of 108 pixels.
                int padding = (int) (width * 0.10); // offset from edges of the map, 10% of screen width
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                googleMap.animateCamera(cu);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(originLat, originLng)).icon(BitmapDescriptorFactory.defaultMarker(120.0f)).draggable(false));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(destLat, destLng)).icon(BitmapDescriptorFactory.defaultMarker(0.0f)).draggable(false));



                // Routes are downloaded again on every poll, even when the points have not
                // changed.
                fetchDirections(Double.parseDouble(trackingResponse.getData().getOriginLat()),
                        Double.parseDouble(trackingResponse.getData().getOriginLng()),
                        Double.parseDouble(trackingResponse.getData().getDestLat()),
                        Double.parseDouble(trackingResponse.getData().getDestLng()));
            }
            Log.e("Rowan", new com.google.gson.Gson().toJson(trackingResponse));
        }

    }

    @Override
    public void onError(String error) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e("error12", error);
        AppConfig.showAlert(this, error);
    }

    /**
     * Posts a runnable that calls trackOrder and then reposts itself 10000 ms later, so polls
     * continue whether or not replies arrive, until onDestroy removes them.
     */
    void startTrackingLoop() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackOrder(AppConfig.trackedOrderId);
                handler.postDelayed(this, 10000);
            }
        }, 10000);
    }
    /**
     * Draws a first view from the AppConfig coordinates before any tracking data is drawn and
     * fetches the route between them; the next successful tracking reply clears this view and
     * redraws it from server data.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The map first centres on AppConfig latitude and longitude; the second point is built
        // from AppConfig.deliveryLatitude and AppConfig.deliveryLongitude.
        LatLng main_loc = new LatLng(AppConfig.latitude, AppConfig.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder().target(main_loc).zoom(14.0f).build());
        // The bounds animation started a few lines below follows straight after this zoom-14 move.
        googleMap.animateCamera(cameraUpdate);
        // Marker at the main location
        googleMap.addMarker(new MarkerOptions().position(main_loc).title(getResources().getString(R.string.app_name)));
        MarkerOptions start = new MarkerOptions().position(new LatLng(AppConfig.latitude, AppConfig.longitude)).icon(BitmapDescriptorFactory.defaultMarker(0.0f)).draggable(false);
        MarkerOptions end = new MarkerOptions().position(new LatLng(AppConfig.deliveryLatitude, AppConfig.deliveryLongitude)).icon(BitmapDescriptorFactory.defaultMarker(120.0f)).draggable(false);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start.getPosition());
        builder.include(end.getPosition());

        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (width * 0.10); // offset from edges of the map, 10% of screen width
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        googleMap.animateCamera(cu);
        googleMap.addMarker(new MarkerOptions().position(new LatLng(AppConfig.deliveryLatitude, AppConfig.deliveryLongitude)).icon(BitmapDescriptorFactory.defaultMarker(0.0f)).draggable(false));




        fetchDirections(AppConfig.latitude,AppConfig.longitude, AppConfig.deliveryLatitude, AppConfig.deliveryLongitude);
    }

    /**
     * Uses a raw AsyncTask, so doInBackground and onPostExecute cast and forward to typed helpers;
     * only the first array element is used as the URL.
     */
    private class DownloadTask extends AsyncTask {

        protected String downloadInBackground(String[] url) {
            String data = "";
            try {
                //Fetch directions data from url
                data = downloadUrl(url[0]);
                Log.d("Background_Task_data", data.toString());
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadInBackground((String[])objects);
        }

        /**
         * Runs on the main thread and always starts a ParserTask, even when the download produced
         * an empty string.
         */
        protected void onDownloaded(String result)  {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            //Parse returned data
            parserTask.execute(new String[]{result});
        }

        @Override
        protected void onPostExecute(Object object) {
            onDownloaded((String)object);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Parses the JSON on a background thread with DirectionsParser into one list per route, each a
     * list of maps holding lat and lng strings; if parsing throws, routes stays null and nothing
     * is drawn.
     */
    private class ParserTask extends AsyncTask {
        protected List<List<HashMap<String, String>>> parseDirections(String... directions) {
            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(directions[0]);
                DirectionsParser parser = new DirectionsParser();
                routes = parser.parse(jObject);
                parsedRoutes = parser.parseRoutePoints(jObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return this.parseDirections((String[])objects);
        }

        /**
         * Runs on the main thread and adds one 15-pixel geodesic polyline per route in a fixed
         * color; routePolyline ends up holding only the last one added.
         */
        protected void onRoutesParsed(List<List<HashMap<String, String>>> routes) {
            // Dismisses without a showing check, which unlike the other handlers is enough here
            // because this runs on the main thread.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            PolylineOptions polyOptions=null;

            if(routes!=null && routes.size()>0)
            {
                for (int i = 0; i < routes.size(); i++) {
                    routePoints = new ArrayList<LatLng>();
                    polyOptions = new PolylineOptions();

                    routeSteps = routes.get(i);

                    for (int j = 0; j < routeSteps.size(); j++) {
                        HashMap<String,String> point = routeSteps.get(j);

                        String stepDistance = point.get("distance");
                        String stepDuration = point.get("duration");

                        // Each step map must hold lat and lng strings that parse as doubles.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        routePoints.add(position);
                    }

                    polyOptions.addAll(routePoints);
                    polyOptions.width(15.0f);
                    polyOptions.color(Color.parseColor("#00FF00"));
                    polyOptions.geodesic(true);
                    routePolyline = googleMap.addPolyline(polyOptions);
                }
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            onRoutesParsed((List<List<HashMap<String,String>>>)object);
        }

    }


    /**
     * The first request is sent before the map may be ready, so its reply can skip drawing, though
     * it still starts the polling loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Created on the main thread, so the polling runnable and its trackOrder calls also run on
        // the main thread.
        handler = new Handler();
        requestManager= new ApiClient(this,this);
        Log.e("orderID",AppConfig.trackedOrderId);
        trackOrder(AppConfig.trackedOrderId);
    }

    @Override
    protected void onDestroy() {
        // The poll reposts itself, so it is removed with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
