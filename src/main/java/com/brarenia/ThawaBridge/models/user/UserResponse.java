/*
 * Gson wrapper whose "Data" object becomes the User, or null when absent.
 */
package com.brarenia.ThawaBridge.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @Expose
    @SerializedName("Data")
    private User user;

    public User getUser() {
        return user;
    }
}
