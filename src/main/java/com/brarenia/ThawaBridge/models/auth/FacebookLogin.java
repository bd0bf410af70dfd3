/*
 * Request body carrying a Facebook user id together with app and branch ids. Gson writes each
 * field under its snake_case key. The class has only setters and no getters, so it is built and
 * serialized but never read back.
 */
package com.brarenia.ThawaBridge.models.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of MobileAppMainData: who asks, for which app and branch.
 */
public class FacebookLogin {

    @Expose
    @SerializedName("fb_id")
    private String fbId;
    @Expose
    @SerializedName("app_id")
    private Integer appId;
    @Expose
    @SerializedName("branch_id")
    private Integer branchId;

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }
}
