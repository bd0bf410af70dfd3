/*
 * Serializable Gson wrapper whose "Data" array becomes the list of menu categories, or null when
 * the key is absent.
 */
package com.brarenia.ThawaBridge.models.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuResponse implements Serializable {

    @Expose
    @SerializedName("Data")
    private List<MenuCategory> categories = null;

    public List<MenuCategory> getCategories() {
        return categories;
    }
}
