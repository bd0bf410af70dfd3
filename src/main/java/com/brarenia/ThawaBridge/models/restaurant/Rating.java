/*
 * Serializable Gson model holding one integer under "rating"; unlike the other models shown, it
 * has a setter, so the value can change after parsing.
 */
package com.brarenia.ThawaBridge.models.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {

    @Expose
    @SerializedName("rating")
    private Integer rating;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
