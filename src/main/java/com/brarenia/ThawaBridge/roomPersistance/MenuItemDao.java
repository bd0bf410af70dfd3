package com.brarenia.ThawaBridge.roomPersistance;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MenuItemDao {

    LiveData<List<CartItem>> getAllItems();

    void insert(CartItem menuItem);

    List<CartItem> getItemById(String param);

    void update(CartItem menuItem);

    /**
     * The implementation binds param1 to quantity and param2 to id.
     */
    void updateQuantity(int param1, int param2);

    void delete(CartItem menuItem);

    void deleteAll();

}
