/*
 * Assembled by setters and serialized as one JSON body holding the identifiers, the cart lines as
 * OrderItemRequest, the money figures and a nested CustomerInfo under "delivery_details". Nothing
 * is validated here, so the caller must fill every field consistently. Any field left unset stays
 * null.
 */
package com.brarenia.ThawaBridge.models.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of MobilePlaceOrder. Ids travel as strings; total and subTotal are whole numbers while the
 * tax keeps its decimals.
 */
public class OrderRequest {

    @Expose
    @SerializedName("branch_id")
    private String branchId;
    @Expose
    @SerializedName("app_id")
    private String appId;
    @Expose
    @SerializedName("order_type_id")
    private String orderTypeId;
    /**
     * Starts null. The list passed to setOrderDetails is stored by reference, so later changes to
     * that list show up in the body.
     */
    @Expose
    @SerializedName("order_details")
    private List<OrderItemRequest> orderDetails = null;
    /**
     * Integer totals hold no fraction, so the caller must round before setting them. For example,
     * a sum of 1050.75 has to become 1050 or 1051 first.
     */
    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("sub_total")
    private Integer subTotal;
    /**
     * The tax amount and the tax percent are set separately; the class does not check that one
     * matches the other.
     */
    @Expose
    @SerializedName("tax_amount")
    private Double taxAmount;
    @Expose
    @SerializedName("tax_percent")
    private Double taxPercent;
    @Expose
    @SerializedName("fb_id")
    private String fbId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("delivery_details")
    private CustomerInfo deliveryDetails;

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setOrderDetails(List<OrderItemRequest> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setSubTotal(Integer subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxPercent(Double taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeliveryDetails(CustomerInfo deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }
}
