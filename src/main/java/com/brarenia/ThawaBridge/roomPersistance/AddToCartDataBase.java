/*
 * Room database for the cart, handed out as one process-wide instance that exposes the DAO for
 * menu_item rows.
 */
package com.brarenia.ThawaBridge.roomPersistance;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AddToCartDataBase extends RoomDatabase {

    public abstract MenuItemDao getMenuItemDao();

    // Single shared instance

    private static volatile AddToCartDataBase INSTANCE;

    /**
     * The volatile field and the second null check inside the lock mean racing threads build only
     * one instance; the application context keeps the database from holding a shorter-lived
     * context.
     */
    public static AddToCartDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AddToCartDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AddToCartDataBase.class, "addToCartDatabase")
                            .build()
                    ;
                }
            }
        }
        return INSTANCE;
    }

}
