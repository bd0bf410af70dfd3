/*
 * One town from the towns list, read from the JSON keys id and town_name, with getters only.
 */
package com.brarenia.ThawaBridge.towns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Town {
  @SerializedName("id")
  @Expose
  private Integer townId;

  @SerializedName("town_name")
  @Expose
  private String townName;

  public Integer getTownId() {
    return townId;
  }

  public String getTownName() {
    return townName;
  }
}
