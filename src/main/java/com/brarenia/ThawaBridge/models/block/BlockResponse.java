/*
 * Gson wrapper whose "Data" array becomes the block list; it stays null when the key is absent.
 */
package com.brarenia.ThawaBridge.models.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockResponse {
    @Expose
    @SerializedName("Data")
    private List<Block> blocks = null;

    public List<Block> getBlocks() {
        return blocks;
    }
}
