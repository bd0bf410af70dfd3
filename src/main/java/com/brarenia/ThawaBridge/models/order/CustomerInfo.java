/*
 * Delivery details, filled field by field through setters and nested under "delivery_details" of
 * an OrderRequest. The types are mixed: townId is an Integer while townBlockId is a String, and
 * the coordinates are boxed Doubles. Any field that is never set stays null in the object.
 */
package com.brarenia.ThawaBridge.models.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Delivery details sent with an order; latitude and longitude are the chosen block's.
 */
public class CustomerInfo {

    @Expose
    @SerializedName("town_id")
    private Integer townId;
    /**
     * The block id is text even though the town id is a number, so callers must pass it as a
     * String.
     */
    @Expose
    @SerializedName("town_block_id")
    private String townBlockId;
    /**
     * The class imposes no date format; whatever text the caller builds is sent as it is.
     */
    @Expose
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    /**
     * A boxed Double rather than a double, so an unset coordinate is null instead of 0.0, which
     * would be a real point on the map.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * A String, so leading zeros and a plus sign are kept as typed.
     */
    @Expose
    @SerializedName("mobile_no")
    private String mobileNo;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("instructions")
    private String instructions;

    public void setTownId(Integer townId) {
        this.townId = townId;
    }

    public void setTownBlockId(String townBlockId) {
        this.townBlockId = townBlockId;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
