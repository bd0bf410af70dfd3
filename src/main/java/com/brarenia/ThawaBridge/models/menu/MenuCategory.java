/*
 * Serializable Gson model for one menu category, pairing its name with the entries of its "Menu"
 * array.
 */
package com.brarenia.ThawaBridge.models.menu;

import com.brarenia.ThawaBridge.models.restaurant.Dish;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuCategory implements Serializable {

    @Expose
    @SerializedName("name")
    private String categoryName;
    /**
     * Entries are parsed as Dish rather than MenuItem, so each takes Dish's keys such as "addOn"
     * and "rating".
     */
    @Expose
    @SerializedName("Menu")
    private List<Dish> items = null;

    public String getCategoryName() {
        return categoryName;
    }

    public List<Dish> getItems() {
        return items;
    }
}
