/*
 * Access contract for cart rows in menu_item: a live list of all rows, lookup by id, insert,
 * update, quantity change and deletes.
 */
package com.brarenia.ThawaBridge.roomPersistance;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MenuItemDao {

    LiveData<List<CartItem>> getAllItems();

    void insert(CartItem menuItem);

    List<CartItem> getItemById(String id);

    void update(CartItem menuItem);

    void updateQuantity(int quantity, int id);

    void delete(CartItem menuItem);

    void deleteAll();

}
