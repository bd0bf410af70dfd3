/*
 * Body for rating a dish, sent as JSON with the keys user_id, dish_id and rating. Gson leaves out
 * any field whose setter was never called, since it skips nulls by default.
 */
package com.brarenia.ThawaBridge.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DishRatingRequest {
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("dish_id")
        @Expose
        private String dishId;
        @SerializedName("rating")
        @Expose
        private Integer rating;

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }
}
