package com.brarenia.ThawaBridge.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of MobileOrderHistory; the orders sit under "Data" and the list stays null when the key is
 * absent.
 */
public class OrderList implements Serializable {

    @Expose
    @SerializedName("Data")
    private List<Order> orders = null;

    public List<Order> getOrders() {
        return orders;
    }
}
