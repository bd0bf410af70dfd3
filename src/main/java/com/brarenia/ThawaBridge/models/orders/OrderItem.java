package com.brarenia.ThawaBridge.models.orders;

import com.brarenia.ThawaBridge.models.restaurant.Rating;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One dish of a placed order. "id" is the dish id; rating is the user's own rating of the dish.
 */
public class OrderItem implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("menu_name")
    private String menuName;
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("quantity")
    private Integer quantity;
    @Expose
    @SerializedName("rating")
    private Rating rating;

    public Integer getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Rating getRating() {
        return rating;
    }
}
