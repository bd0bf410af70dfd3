/*
 * Gson fills the four fields from the reply, but the class has no getters. Its values can
 * therefore only be seen through reflection or through serialization such as logging.
 */
package com.brarenia.ThawaBridge.models.placedorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of MobilePlaceOrder; the app only logs it.
 */
public class OrderResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("order_id")
    private Integer orderId;
    @Expose
    @SerializedName("daily_order_id")
    private Integer dailyOrderId;
}
