/*
 * ViewModel that gives screens the cart contents. The constructor fetches the shared database, its
 * DAO and the live list of all cart items once. Every observer of getCartItems therefore shares
 * one LiveData and sees each write to menu_item.
 */
package com.brarenia.ThawaBridge.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.brarenia.ThawaBridge.roomPersistance.AddToCartDataBase;
import com.brarenia.ThawaBridge.roomPersistance.CartItem;
import com.brarenia.ThawaBridge.roomPersistance.MenuItemDao;

import java.util.List;

public class CartViewModel extends AndroidViewModel {

    String tag = getClass().getSimpleName();

    private MenuItemDao dao;
    private AddToCartDataBase database;

    public LiveData<List<CartItem>> cartItems;

    public CartViewModel(Application application) {
        super(application);
        database = AddToCartDataBase.getInstance(application);
        dao = database.getMenuItemDao();
        // Only the LiveData is created here; the query itself runs on the database's executor once
        // the LiveData is observed.
        cartItems = dao.getAllItems();
    }

    public LiveData<List<CartItem>> getCartItems() {
        return cartItems;
    }

}
