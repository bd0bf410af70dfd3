/*
 * Request body for the order history endpoint, serialized by Gson under the keys userId and
 * branchid. Fields left unset are omitted from the JSON.
 */
package com.brarenia.ThawaBridge.orderhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderHistoryRequest {
  @SerializedName("userId")
  @Expose
  private String userId;

  @SerializedName("branchid")
  @Expose
    private Integer branchId;



    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
