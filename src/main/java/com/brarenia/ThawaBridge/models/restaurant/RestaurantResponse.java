/*
 * Serializable Gson wrapper whose "Data" object becomes the Restaurant; it is null when the key is
 * absent.
 */
package com.brarenia.ThawaBridge.models.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestaurantResponse implements Serializable {
    @Expose
    @SerializedName("Data")
    private Restaurant restaurant;

    public Restaurant getRestaurant() {
        return restaurant;
    }
}
