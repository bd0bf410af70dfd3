package com.brarenia.ThawaBridge.roomPersistance;

import android.database.Cursor;

import androidx.k.d;
import androidx.k.f;
import androidx.k.i;
import androidx.k.j;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MenuItemDaoImpl implements MenuItemDao {
  private final f __db;

  private final androidx.k.c_2<MenuItem> __insertionAdapterOfMenuItem;

  private final androidx.k.b_2<MenuItem> __deletionAdapterOfMenuItem;

  private final androidx.k.b_2<MenuItem> __updateAdapterOfMenuItem;

  private final j __preparedStmtOfUpdateQuantity;

  private final j __preparedStmtOfDeleteAll;

  public MenuItemDaoImpl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfMenuItem = new androidx.k.c_2<MenuItem>(__db) {
      @Override
      public String a() {
        // OR ABORT: inserting an id already in the cart fails on the primary key instead of
        // replacing the row, so existing items go through update.
        return "INSERT OR ABORT INTO `menu_item`(`id`,`quantity`,`price`,`object`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(androidx.l.a.f stmt, MenuItem value) {
        // Every column is NOT NULL, so an item with a null id, price or object cannot be stored,
        // whichever branch binds it.
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        stmt.a(2, value.getQuantity());
        if (value.getPrice() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getPrice());
        }
        if (value.getObject() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getObject());
        }
      }
    };
    this.__deletionAdapterOfMenuItem = new androidx.k.b_2<MenuItem>(__db) {
      @Override
      public String a() {
        // Matches on id only. Other fields of the passed item are ignored, and an unknown id
        // deletes nothing.
        return "DELETE FROM `menu_item` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, MenuItem value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfMenuItem = new androidx.k.b_2<MenuItem>(__db) {
      @Override
      public String a() {
        // The fifth parameter is the item's own id, so the key is rewritten to the same value. If
        // no row matches, nothing changes.
        return "UPDATE OR ABORT `menu_item` SET `id` = ?,`quantity` = ?,`price` = ?,`object` = ? WHERE `id` = ?";
      }

      @Override
      public void a(androidx.l.a.f stmt, MenuItem value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        stmt.a(2, value.getQuantity());
        if (value.getPrice() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getPrice());
        }
        if (value.getObject() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getObject());
        }
        if (value.getId() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateQuantity = new j(__db) {
      @Override
      public String a() {
        // SQLite names ignore case, so MENU_ITEM is menu_item. The int id meets a TEXT column,
        // whose affinity turns 7 into "7" before comparing.
        final String _query = "UPDATE MENU_ITEM set quantity=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new j(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM MENU_ITEM ";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<MenuItem>> getAllItems() {
    // Built once and reused by every recomputation of the LiveData below.
    final i _statement = i.a("SELECT * FROM MENU_ITEM", 0);
    return new ComputableLiveData<List<MenuItem>>(__db.h()) {
      private d.b_2 _observer;

      @Override
      protected List<MenuItem> c() {
        // The table observer is registered lazily, on the first computation, so it is added only
        // once per LiveData.
        if (_observer == null) {
          _observer = new d.b_2("MENU_ITEM") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          __db.j().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
          final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
          final int _cursorIndexOfObject = _cursor.getColumnIndexOrThrow("object");
          // An empty table gives an empty list, never null.
          final List<MenuItem> _result = new ArrayList<MenuItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItem _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Integer _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final String _tmpObject;
            _tmpObject = _cursor.getString(_cursorIndexOfObject);
            _item = new MenuItem(_tmpId,_tmpQuantity,_tmpPrice,_tmpObject);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.a();
      }
    }.a();
  }

  @Override
  public List<MenuItem> getItemById(String param) {
    // id is the primary key, so the list holds at most one item and is empty for an absent or null
    // id.
    final i _statement = i.a("SELECT * FROM MENU_ITEM where id=?", 1);
    if (param == null) {
      _statement.a(1);
    } else {
      _statement.a(1, param);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfObject = _cursor.getColumnIndexOrThrow("object");
      final List<MenuItem> _result = new ArrayList<MenuItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Integer _tmpQuantity;
        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpObject;
        _tmpObject = _cursor.getString(_cursorIndexOfObject);
        _item = new MenuItem(_tmpId,_tmpQuantity,_tmpPrice,_tmpObject);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public void insert(MenuItem menuItem) {
    // g() runs in finally so it always follows f(). i() is reached only when the write did not
    // throw, e.g. not after a duplicate-id insert.
    __db.f();
    try {
      __insertionAdapterOfMenuItem.a(menuItem);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(MenuItem menuItem) {
    __db.f();
    try {
      __deletionAdapterOfMenuItem.a(menuItem);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update(MenuItem menuItem) {
    __db.f();
    try {
      __updateAdapterOfMenuItem.a(menuItem);
      __db.i();
    } finally {
      __db.g();
    }
  }

  @Override
  public void updateQuantity(int param1, int param2) {
    // The statement is obtained before the try and handed back in finally, after g(), whether or
    // not the update succeeded.
    final androidx.l.a.f _stmt = __preparedStmtOfUpdateQuantity.c();
    __db.f();
    try {
      int _argIndex = 1;
      // Example: updateQuantity(3, 7) sets quantity 3 on the row whose id is "7".
      _stmt.a(_argIndex, param1);
      _argIndex = 2;
      _stmt.a(_argIndex, param2);
      _stmt.a();
      __db.i();
    } finally {
      __db.g();
      __preparedStmtOfUpdateQuantity.a(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final androidx.l.a.f _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      _stmt.a();
      __db.i();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }
}
