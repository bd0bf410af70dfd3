package com.brarenia.ThawaBridge.roomPersistance;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cart row in the menu_item table: the dish id, the chosen quantity, the unit price as text
 * and the whole dish as JSON.
 */
@Entity(tableName = "menu_item")
public class CartItem {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String id;
    @ColumnInfo(name = "quantity")
    private Integer quantity;
    @NonNull
    @ColumnInfo(name = "price")
    private String price;
    @NonNull
    @ColumnInfo(name = "object")
    private String object;

    public CartItem(@NonNull String id, Integer quantity, @NonNull String price, @NonNull String object) {
        this.id = id;
        this.quantity = quantity;
        this.price = price;
        this.object = object;
    }

    public String getId() {
        return id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getObject() {
        return object;
    }
}
