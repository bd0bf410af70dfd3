/*
 * Serializable Gson model of the restaurant summary read from the main-data reply. HomeFragment
 * reads every getter: name, hours, delivery flag and minimum order fill labels; currency and tax
 * go to AppConfig; coordinates are parsed to doubles; and the top-dish list feeds the adapter.
 */
package com.brarenia.ThawaBridge.models.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Restaurant implements Serializable {

    @Expose
    @SerializedName("name")
    private String restaurantName;
    /**
     * Integer flag: HomeFragment treats 1 as free delivery and any other value as none.
     */
    @Expose
    @SerializedName("is_freedelivery")
    private Integer freeDelivery;
    @Expose
    @SerializedName("minimum_order_value")
    private Double minimumOrderValue;
    /**
     * Numeric text expected, since HomeFragment passes these to Double.parseDouble.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    /**
     * Expected as UTC times in "h:mm a" form, which formatTime parses; other text is shown as it
     * arrived.
     */
    @Expose
    @SerializedName("open_time")
    private String openTime;
    @Expose
    @SerializedName("close_time")
    private String closeTime;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("tax_percent")
    private Double taxPercent;

    /**
     * Feeds the horizontal top-dish list; its entries share the Dish model with menu items.
     */
    @Expose
    @SerializedName("topDishList")
    private List<Dish> topDishes;

    public String getRestaurantName() {
        return restaurantName;
    }

    public Integer getFreeDelivery() {
        return freeDelivery;
    }

    public Double getMinimumOrderValue() {
        return minimumOrderValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getTaxPercent() {
        return taxPercent;
    }

    public List<Dish> getTopDishes() {
        return topDishes;
    }
}
