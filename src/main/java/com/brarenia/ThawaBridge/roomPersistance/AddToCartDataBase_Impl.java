package com.brarenia.ThawaBridge.roomPersistance;

import androidx.k.h;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opens the menu_item store and, on open, checks that the table on disk has exactly the expected
 * shape.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddToCartDataBase_Impl extends AddToCartDataBase {
  private volatile MenuItemDao _menuItemDao;

  @Override
  protected androidx.l.a.c_2 b(androidx.k.a_2 configuration) {
    final h _openHelper = new h(configuration, new h.a_2(1) {
      @Override
      public void a(androidx.l.a.b_2 _db) {
        // Drops the cart table, so all stored cart rows are lost.
        _db.c("DROP TABLE IF EXISTS `menu_item`");
      }

      @Override
      public void b(androidx.l.a.b_2 _db) {
        // id is the primary key, so a second row with the same id cannot be added.
        _db.c("CREATE TABLE IF NOT EXISTS `menu_item` (`id` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` TEXT NOT NULL, `object` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is also passed to the helper below, and the two must stay identical.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e52750b7c95c29ebf5400bab4b1e1964\")");
      }

      @Override
      public void c(androidx.l.a.b_2 _db) {
        AddToCartDataBase_Impl.this.a = _db;
        AddToCartDataBase_Impl.this.a(_db);
        if (AddToCartDataBase_Impl.this.c != null) {
          for (int _i = 0, _size = AddToCartDataBase_Impl.this.c.size(); _i < _size; _i++) {
            AddToCartDataBase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void d(androidx.l.a.b_2 _db) {
        if (AddToCartDataBase_Impl.this.c != null) {
          for (int _i = 0, _size = AddToCartDataBase_Impl.this.c.size(); _i < _size; _i++) {
            AddToCartDataBase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      protected void e(androidx.l.a.b_2 _db) {
        // The expected shape mirrors the CREATE statement above. Any difference from the table on
        // disk throws, so a schema change without a matching migration fails on open.
        final HashMap<String, androidx.k.b.a_2.a_3> _columnsMenuItem = new HashMap<String, androidx.k.b.a_2.a_3>(4);
        _columnsMenuItem.put("id", new androidx.k.b.a_2.a_3("id", "TEXT", true, 1));
        _columnsMenuItem.put("quantity", new androidx.k.b.a_2.a_3("quantity", "INTEGER", true, 0));
        _columnsMenuItem.put("price", new androidx.k.b.a_2.a_3("price", "TEXT", true, 0));
        _columnsMenuItem.put("object", new androidx.k.b.a_2.a_3("object", "TEXT", true, 0));
        final HashSet<androidx.k.b.a_2.b_2> _foreignKeysMenuItem = new HashSet<androidx.k.b.a_2.b_2>(0);
        final HashSet<androidx.k.b.a_2.d> _indicesMenuItem = new HashSet<androidx.k.b.a_2.d>(0);
        final androidx.k.b.a_2 _infoMenuItem = new androidx.k.b.a_2("menu_item", _columnsMenuItem, _foreignKeysMenuItem, _indicesMenuItem);
        final androidx.k.b.a_2 _existingMenuItem = androidx.k.b.a_2.a(_db, "menu_item");
        if (! _infoMenuItem.equals(_existingMenuItem)) {
          throw new IllegalStateException("Migration didn't properly handle menu_item(com.brarenia.ThawaBridge.roomPersistance.MenuItem).\n"
                  + " Expected:\n" + _infoMenuItem + "\n"
                  + " Found:\n" + _existingMenuItem);
        }
      }
    }, "e52750b7c95c29ebf5400bab4b1e1964", "defc2fb64d913bbbd72d3201e7ca6f1e");
    final androidx.l.a.c_2.b_2 _sqliteConfig = androidx.l.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openHelper)
        .a();
    final androidx.l.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.k.d c() {
    return new androidx.k.d(this, "menu_item");
  }

  @Override
  public MenuItemDao getMenuItemDao() {
    // Lazy and double-checked: the volatile field lets the unlocked read see a complete DAO, and
    // all callers share one instance.
    if (_menuItemDao != null) {
      return _menuItemDao;
    } else {
      synchronized(this) {
        if(_menuItemDao == null) {
          _menuItemDao = new MenuItemDaoImpl(this);
        }
        return _menuItemDao;
      }
    }
  }
}
