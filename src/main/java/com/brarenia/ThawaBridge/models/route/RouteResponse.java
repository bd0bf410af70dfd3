package com.brarenia.ThawaBridge.models.route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of MobileGetOrderTracking. "Data" is there only when success is true; its coordinates
 * stay strings as sent.
 */
public class RouteResponse {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("Data")
    private Route data;

    public Boolean getSuccess() {
        return success;
    }

    public Route getData() {
        return data;
    }

    /**
     * Origin is the restaurant, destination the order's delivery point.
     */
    public static class Route {

        @Expose
        @SerializedName("origin_lat")
        private String originLat;
        @Expose
        @SerializedName("origin_lng")
        private String originLng;
        @Expose
        @SerializedName("dest_lat")
        private String destLat;
        @Expose
        @SerializedName("dest_lng")
        private String destLng;

        public String getOriginLat() {
            return originLat;
        }

        public String getOriginLng() {
            return originLng;
        }

        public String getDestLat() {
            return destLat;
        }

        public String getDestLng() {
            return destLng;
        }
    }
}
