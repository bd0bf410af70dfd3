/*
 * Read-only model that Gson fills from an order reply; it has only getters. The money fields mix
 * types: total and subTotal are Integers, while tax and discount are Doubles. Every field is
 * boxed, so a missing key reads back as null. It nests a DeliveryDetails and a list of OrderItem.
 */
package com.brarenia.ThawaBridge.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A placed order. Serializable because it travels in an Intent, so every nested type must stay
 * Serializable too. orderDate is ISO, e.g. "2019-03-01T18:30:00"; status id 6 means on its way.
 */
public class Order implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * A second number read from its own key beside id; nothing here links the two.
     */
    @Expose
    @SerializedName("daily_order_id")
    private Integer dailyOrderId;
    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("sub_total")
    private Integer subTotal;
    @Expose
    @SerializedName("tax_amount")
    private Double taxAmount;
    @Expose
    @SerializedName("discount_amount")
    private Double discountAmount;
    @Expose
    @SerializedName("order_date")
    private String orderDate;
    /**
     * status holds the text and statusId the number. The class keeps both without checking that
     * they agree.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("status_id")
    private Integer statusId;
    @Expose
    @SerializedName("delivery_details")
    private DeliveryDetails deliveryDetails;
    /**
     * Null until Gson fills it. A reply that lacks "order_detail" makes getOrderDetail return
     * null, not an empty list.
     */
    @Expose
    @SerializedName("order_detail")
    private List<OrderItem> orderDetail = null;

    public Integer getId() {
        return id;
    }

    public Integer getDailyOrderId() {
        return dailyOrderId;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getSubTotal() {
        return subTotal;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }

    public List<OrderItem> getOrderDetail() {
        return orderDetail;
    }
}
