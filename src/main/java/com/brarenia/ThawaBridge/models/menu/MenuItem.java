/*
 * Serializable Gson model of a menu item with a name, a price and an add_on list.
 */
package com.brarenia.ThawaBridge.models.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuItem implements Serializable {

    @Expose
    @SerializedName("name")
    private String itemName;
    @Expose
    @SerializedName("price")
    private Double price;
    /**
     * Add-ons are kept as raw Gson values such as maps, lists, strings or numbers, with no typed
     * model.
     */
    @Expose
    @SerializedName("add_on")
    private List<Object> addOns = null;

    public String getItemName() {
        return itemName;
    }

    public Double getPrice() {
        return price;
    }
}
