package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse: holds the profile a stand-in "me"
 * request answers with.
 */
public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: 200, graphObject: " + jsonObject + ", error: null}";
    }
}
