/*
 * Serializable Gson model of one dish: id, name, image path, price, ingredients, a nested Rating
 * and add-ons. It is used both for the restaurant's top dishes and for menu category entries.
 */
package com.brarenia.ThawaBridge.models.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dish implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("price")
    private Double price;
    /**
     * The key must match the server's JSON spelling exactly, and the value is kept as a raw Gson
     * value since its shape is not fixed here.
     */
    @Expose
    @SerializedName("ingridient")
    private Object ingredient;
    @Expose
    @SerializedName("rating")
    private Rating rating;
    /**
     * This key is "addOn", not the "add_on" that MenuItem reads, and no getter exposes it.
     */
    @Expose
    @SerializedName("addOn")
    private List<Object> addOns = null;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Double getPrice() {
        return price;
    }

    public Object getIngredient() {
        return ingredient;
    }

    public Rating getRating() {
        return rating;
    }
}
