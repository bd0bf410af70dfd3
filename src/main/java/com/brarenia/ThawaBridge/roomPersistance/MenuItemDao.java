package com.brarenia.ThawaBridge.roomPersistance;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MenuItemDao {

    LiveData<List<MenuItem>> getAllItems();

    void insert(MenuItem menuItem);

    List<MenuItem> getItemById(String param);

    void update(MenuItem menuItem);

    /**
     * The implementation binds param1 to quantity and param2 to id.
     */
    void updateQuantity(int param1, int param2);

    void delete(MenuItem menuItem);

    void deleteAll();

}
