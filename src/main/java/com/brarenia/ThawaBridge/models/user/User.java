/*
 * Gson model of a user as the server returns it: numeric user id, name, email and Facebook id,
 * with getters only.
 */
package com.brarenia.ThawaBridge.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Kept as a string, unlike the Integer userId.
     */
    @Expose
    @SerializedName("fbId")
    private String fbId;

    public Integer getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getFbId() {
        return fbId;
    }
}
