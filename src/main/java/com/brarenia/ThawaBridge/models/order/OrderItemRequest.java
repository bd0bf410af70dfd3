/*
 * One order line, built through setters and placed in OrderRequest's "order_details" list. Every
 * value is text, so callers must format the quantity and the price before setting them.
 */
package com.brarenia.ThawaBridge.models.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One cart line of an order: the dish id, quantity and unit price, all as text.
 */
public class OrderItemRequest {

    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * Starts null. setAddOns stores the given list reference rather than a copy.
     */
    @Expose
    @SerializedName("add_ons")
    private List<Object> addOns = null;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAddOns(List<Object> addOns) {
        this.addOns = addOns;
    }
}
