/*
 * Request body naming the app, the user and the branch as Integers. Gson writes each under its
 * SerializedName key, such as "user_id". With setters only, the object is filled and sent, never
 * read.
 */
package com.brarenia.ThawaBridge.models.branch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of GetCategoriesByBranchId; userId 0 stands for a guest.
 */
public class BranchContext {

    @Expose
    @SerializedName("app_id")
    private Integer appId;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("branch_id")
    private Integer branchId;

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }
}
