/*
 * Request body built through setters with the app id, display name, Facebook id and device id,
 * each written under its snake_case key. No getters exist.
 */
package com.brarenia.ThawaBridge.models.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of MobileSaveFBIdDeviceId: registers the Facebook user, or updates it when the fbId is known.
 */
public class UserRegistration {

    @Expose
    @SerializedName("app_id")
    private Integer appId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("fb_id")
    private String fbId;
    /**
     * Stays null if setDeviceId is never called; the class checks neither presence nor form.
     */
    @Expose
    @SerializedName("device_id")
    private String deviceId;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
