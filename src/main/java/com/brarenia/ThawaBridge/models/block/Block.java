/*
 * Gson model of one block entry, mapping id, block_name, latitude and longitude into fields that
 * can only be read through getters.
 */
package com.brarenia.ThawaBridge.models.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Block {

    @Expose
    @SerializedName("id")
    private Integer blockId;
    @Expose
    @SerializedName("block_name")
    private String blockName;

    /**
     * Coordinates stay as strings; converting them to numbers is left to the caller.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;

    public Integer getBlockId() {
        return blockId;
    }

    public String getBlockName() {
        return blockName;
    }
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
