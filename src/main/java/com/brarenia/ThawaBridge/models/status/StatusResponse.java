package com.brarenia.ThawaBridge.models.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of MobileRateDish; getSuccess returns null when the key is absent.
 */
public class StatusResponse {

    @Expose
    @SerializedName("success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
