package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest: no Facebook servers are reached; the "me"
 * request answers with id, first_name, last_name and email of the token's account, whatever
 * fields are asked for.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The fields asked for are not read: the answer always holds the four above. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers on the main looper, as the SDK delivers its callbacks. */
    public void executeAsync() {
        Map<String, String> profile = new HashMap<>();
        profile.put("id", accessToken.getUserId());
        profile.put("first_name", accessToken.firstName);
        profile.put("last_name", accessToken.lastName);
        profile.put("email", accessToken.email);
        // A field the account lacks (or whose permission was declined) is left out, as Graph does.
        profile.values().removeIf(value -> value == null);
        final JSONObject object = new JSONObject(profile);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
