/*
 * Wraps the list of towns read from the JSON key Data. It stays null when the response lacks that
 * key.
 */
package com.brarenia.ThawaBridge.towns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TownListResponse {
  @SerializedName("Data")
  @Expose
  private List<Town> towns = null;

  public List<Town> getTowns() {
    return towns;
  }

  public void setTowns(List<Town> towns) {
    this.towns = towns;
  }
}
