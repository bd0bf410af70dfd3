package com.brarenia.ThawaBridge.appstate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API reply: the points of every route, decoded from the steps' encoded
 * polylines, and each route's start and end.
 */
public class DirectionsParser {

  /**
   * A point of a route, in degrees.
   */
  public static class RoutePoint {
    public double latitude;
    public double longitude;

    public RoutePoint(double latitude, double longitude) {
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }

  /**
   * One list per route. Every point of every step gives a map with "lat" and "lng" and the
   * step's "distance" and "duration" texts.
   */
  public List<List<HashMap<String, String>>> parse(JSONObject json) throws JSONException {
    List<List<HashMap<String, String>>> routes = new ArrayList<>();
    JSONArray jRoutes = json.getJSONArray("routes");
    for (int i = 0; i < jRoutes.length(); i++) {
      List<HashMap<String, String>> path = new ArrayList<>();
      JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
      for (int j = 0; j < legs.length(); j++) {
        JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
        for (int k = 0; k < steps.length(); k++) {
          JSONObject step = steps.getJSONObject(k);
          String distance = step.getJSONObject("distance").getString("text");
          String duration = step.getJSONObject("duration").getString("text");
          for (RoutePoint p : decodePolyline(step.getJSONObject("polyline").getString("points"))) {
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(p.latitude));
            point.put("lng", Double.toString(p.longitude));
            point.put("distance", distance);
            point.put("duration", duration);
            path.add(point);
          }
        }
      }
      routes.add(path);
    }
    return routes;
  }

  /**
   * One map per route: "start" is the first leg's start, "end" the last leg's end.
   */
  public ArrayList<HashMap<String, RoutePoint>> parseRoutePoints(JSONObject json) throws JSONException {
    ArrayList<HashMap<String, RoutePoint>> result = new ArrayList<>();
    JSONArray jRoutes = json.getJSONArray("routes");
    for (int i = 0; i < jRoutes.length(); i++) {
      JSONArray legs = jRoutes.getJSONObject(i).getJSONArray("legs");
      HashMap<String, RoutePoint> ends = new HashMap<>();
      ends.put("start", location(legs.getJSONObject(0).getJSONObject("start_location")));
      ends.put("end", location(legs.getJSONObject(legs.length() - 1).getJSONObject("end_location")));
      result.add(ends);
    }
    return result;
  }

  private static RoutePoint location(JSONObject loc) throws JSONException {
    return new RoutePoint(loc.getDouble("lat"), loc.getDouble("lng"));
  }

  /**
   * Google's encoded polyline: each value is a delta from the previous one, in 1e-5 degrees,
   * zig-zag signed and written as 5-bit chunks offset by 63.
   */
  static List<RoutePoint> decodePolyline(String encoded) {
    List<RoutePoint> points = new ArrayList<>();
    int index = 0;
    int lat = 0;
    int lng = 0;
    while (index < encoded.length()) {
      int[] delta = new int[2];
      for (int n = 0; n < 2; n++) {
        int shift = 0;
        int value = 0;
        int b;
        do {
          b = encoded.charAt(index++) - 63;
          value |= (b & 0x1f) << shift;
          shift += 5;
        } while (b >= 0x20);
        delta[n] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
      }
      lat += delta[0];
      lng += delta[1];
      points.add(new RoutePoint(lat / 1E5, lng / 1E5));
    }
    return points;
  }
}
