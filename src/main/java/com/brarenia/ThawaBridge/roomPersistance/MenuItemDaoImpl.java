/*
 * Cart DAO backed by SQL on menu_item in the given RoomDatabase. Adapters and shared statements
 * prepared in the constructor handle writes, each inside its own transaction so a failure rolls
 * back. Reads map each cursor row into a CartItem of id, quantity, price and object. getAllItems
 * returns LiveData that re-runs its query on the database's query executor whenever the
 * invalidation tracker reports a change to MENU_ITEM, so the writes here refresh its observers.
 * getItemById runs on the calling thread.
 */
package com.brarenia.ThawaBridge.roomPersistance;

import android.database.Cursor;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MenuItemDaoImpl implements MenuItemDao {
  private final RoomDatabase __db;

  // Each adapter turns a CartItem into statement parameters by position, matching the placeholders
  // in its createQuery.
  private final androidx.room.EntityInsertionAdapter<CartItem> __insertionAdapterOfMenuItem;

  private final androidx.room.EntityDeletionOrUpdateAdapter<CartItem> __deletionAdapterOfMenuItem;

  private final androidx.room.EntityDeletionOrUpdateAdapter<CartItem> __updateAdapterOfMenuItem;

  private final SharedSQLiteStatement __preparedStmtOfUpdateQuantity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MenuItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a duplicate id fail and throw instead of replacing the existing row.
    this.__insertionAdapterOfMenuItem = new androidx.room.EntityInsertionAdapter<CartItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `menu_item`(`id`,`quantity`,`price`,`object`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartItem value) {
        // Null fields are bound as NULL; since every column is NOT NULL, such an insert fails.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getQuantity());
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getObject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObject());
        }
      }
    };
    // Deletion matches only on id; the other fields of the passed item are ignored.
    this.__deletionAdapterOfMenuItem = new androidx.room.EntityDeletionOrUpdateAdapter<CartItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `menu_item` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Parameter 1 sets id and parameter 5 selects the row, both from getId, so an update never
    // moves a row to a new id; an item whose id matches no row changes nothing.
    this.__updateAdapterOfMenuItem = new androidx.room.EntityDeletionOrUpdateAdapter<CartItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `menu_item` SET `id` = ?,`quantity` = ?,`price` = ?,`object` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CartItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getQuantity());
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getObject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getObject());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and lends it out through acquire, and each use
    // must hand it back with release.
    this.__preparedStmtOfUpdateQuantity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so MENU_ITEM is the menu_item table.
        final String _query = "UPDATE MENU_ITEM set quantity=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MENU_ITEM ";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<CartItem>> getAllItems() {
    // The query object is kept for the life of the LiveData and released in finalize, because
    // compute runs it again on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MENU_ITEM", 0);
    return new ComputableLiveData<List<CartItem>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CartItem> compute() {
        // The observer is registered on the first compute only; when menu_item changes, invalidate
        // schedules compute to run again on the query executor.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("MENU_ITEM") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The tracker holds the observer weakly, and the _observer field is what keeps it alive
          // for as long as this LiveData lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
          final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
          final int _cursorIndexOfObject = _cursor.getColumnIndexOrThrow("object");
          // Example: three rows yield a list of three CartItems in cursor order, and an empty
          // table yields an empty list rather than null.
          final List<CartItem> _result = new ArrayList<CartItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CartItem _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Integer _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpObject;
            _tmpObject = _cursor.getString(_cursorIndexOfObject);
            _item = new CartItem(_tmpId,_tmpQuantity,_tmpPrice,_tmpObject);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Because id is the primary key, the list holds at most one item and is empty when nothing
  // matches. A null id binds NULL, and id=NULL matches no row.
  @Override
  public List<CartItem> getItemById(String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MENU_ITEM where id=?", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfObject = _cursor.getColumnIndexOrThrow("object");
      final List<CartItem> _result = new ArrayList<CartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CartItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Integer _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpObject;
        _tmpObject = _cursor.getString(_cursorIndexOfObject);
        _item = new CartItem(_tmpId,_tmpQuantity,_tmpPrice,_tmpObject);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike getAllItems, the query runs only once, so it is released right after the cursor
      // closes.
      _statement.release();
    }
  }

  @Override
  public void insert(CartItem menuItem) {
    // endTransaction() runs in finally so it always follows beginTransaction().
    // setTransactionSuccessful() is reached only when the write did not
    // throw, e.g. not after a duplicate-id insert.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItem.insert(menuItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CartItem menuItem) {
    // The same transaction pattern as insert; deleting an item whose id has no row leaves the
    // table unchanged.
    __db.beginTransaction();
    try {
      __deletionAdapterOfMenuItem.handle(menuItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CartItem menuItem) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMenuItem.handle(menuItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Example: updateQuantity(3, 7) binds 3 then 7 and sets quantity to 3 on the row whose id is 7;
  // if no row matches, the table is unchanged.
  @Override
  public void updateQuantity(int quantity, int id) {
    // The statement is obtained before the try and handed back in finally, after
    // endTransaction(), whether or
    // not the update succeeded.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuantity.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, quantity);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQuantity.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Removes every row in one statement; once it commits, the invalidation tracker makes
    // getAllItems deliver an empty list.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
