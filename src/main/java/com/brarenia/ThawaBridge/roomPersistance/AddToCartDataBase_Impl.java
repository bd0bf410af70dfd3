/*
 * Concrete cart database that creates the single menu_item table, checks its shape after
 * migrations, tracks changes to it, and lazily builds a MenuItemDaoImpl. createOpenHelper passes a
 * schema-version-1 delegate to the SQLite helper factory from the configuration. SQLite then calls
 * back into createAllTables, onCreate, onOpen and validateMigration as the file is created, opened
 * or upgraded. The invalidation tracker on menu_item lets the DAO's LiveData queries refresh after
 * writes.
 */
package com.brarenia.ThawaBridge.roomPersistance;

import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AddToCartDataBase_Impl extends AddToCartDataBase {
  // Cached DAO; volatile so the unlocked read in getMenuItemDao sees a fully built object.
  private volatile MenuItemDao _menuItemDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The first string equals the value createAllTables writes to room_master_table;
    // RoomOpenHelper compares the stored value on open to detect a schema mismatch.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `menu_item`");
      }

      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is the text primary key, so a second row with the same
        // id or any null field is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_item` (`id` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` TEXT NOT NULL, `object` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table holds the schema hash that later opens check against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e52750b7c95c29ebf5400bab4b1e1964\")");
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The open database is stored first because the tracker and the callbacks work through
        // this database object.
        AddToCartDataBase_Impl.this.mDatabase = _db;
        AddToCartDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AddToCartDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AddToCartDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AddToCartDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (AddToCartDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AddToCartDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AddToCartDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected shape: four non-null columns, id as primary key position 1, and no foreign keys
        // or indices. If the table read from disk differs, opening fails with an
        // IllegalStateException that lists both.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMenuItem = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsMenuItem.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsMenuItem.put("quantity", new androidx.room.util.TableInfo.Column("quantity", "INTEGER", true, 0));
        _columnsMenuItem.put("price", new androidx.room.util.TableInfo.Column("price", "TEXT", true, 0));
        _columnsMenuItem.put("object", new androidx.room.util.TableInfo.Column("object", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMenuItem = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMenuItem = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMenuItem = new androidx.room.util.TableInfo("menu_item", _columnsMenuItem, _foreignKeysMenuItem, _indicesMenuItem);
        final androidx.room.util.TableInfo _existingMenuItem = androidx.room.util.TableInfo.read(_db, "menu_item");
        if (! _infoMenuItem.equals(_existingMenuItem)) {
          throw new IllegalStateException("Migration didn't properly handle menu_item(com.brarenia.ThawaBridge.roomPersistance.CartItem).\n"
                  + " Expected:\n" + _infoMenuItem + "\n"
                  + " Found:\n" + _existingMenuItem);
        }
      }
    }, "e52750b7c95c29ebf5400bab4b1e1964", "defc2fb64d913bbbd72d3201e7ca6f1e");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The helper is built from the configuration's factory and opens the file only when a database
    // is first requested.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Only menu_item is tracked, so observers naming any other table are never notified.
    return new androidx.room.InvalidationTracker(this, "menu_item");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and vacuum below
    // block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `menu_item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint copies the log into the main file. VACUUM
      // then compacts it, but it cannot run inside a transaction, so it is skipped when an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MenuItemDao getMenuItemDao() {
    // Double-checked: the fast path skips the lock once the DAO exists, and the check inside the
    // lock stops two threads from each building one.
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
