/*
 * Supplies the open helper, invalidation tracker, table clearing and DAO that Room calls on
 * AppDatabase. On open, the Value table is created if missing, and the stored identity hash is
 * checked against the one passed to RoomOpenHelper. The live columns are then compared with the
 * expected ones in onValidateSchema. The DAO is made lazily, once per database instance.
 */
package com.sy.forsa.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Written by hand in the shape Room 2.2.5's annotation processor generates for AppDatabase, since
 * the build runs no annotation processor. The Value table matches models/Value.java and the
 * columns ValuesDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked read in valuesDao sees a DAO fully built by another thread.
  private volatile ValuesDao _valuesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the version in the @Database annotation on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags must stay in step with onValidateSchema below, or
        // every open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Value` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NameAr` TEXT, `NameEn` TEXT, `val` TEXT, `type` TEXT, `selected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here has to be the same string passed to RoomOpenHelper at the end of
        // this method; Room refuses to open a file whose stored hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8010f9a0e36f9e1288f13dd2ebe956b2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; the registered callbacks are told after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `Value`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room clears its FTS sync triggers before any migration; this schema has no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of Value: id is the NOT NULL primary key at position 1, selected is NOT
        // NULL, and the four text columns are nullable; there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsValue = new HashMap<String, TableInfo.Column>(6);
        _columnsValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValue.put("NameAr", new TableInfo.Column("NameAr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValue.put("NameEn", new TableInfo.Column("NameEn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValue.put("val", new TableInfo.Column("val", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValue.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValue.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoValue = new TableInfo("Value", _columnsValue, _foreignKeysValue, _indicesValue);
        final TableInfo _existingValue = TableInfo.read(_db, "Value");
        // Any difference, such as an added column or a changed NOT NULL flag, fails the open with
        // a message listing both shapes.
        if (! _infoValue.equals(_existingValue)) {
          return new RoomOpenHelper.ValidationResult(false, "Value(com.sy.forsa.models.Value).\n"
                  + " Expected:\n" + _infoValue + "\n"
                  + " Found:\n" + _existingValue);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8010f9a0e36f9e1288f13dd2ebe956b2", "8010f9a0e36f9e1288f13dd2ebe956b2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Value is tracked, so observers of queries on it are notified after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Value");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Value`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL is checkpointed, and VACUUM runs only when no outer transaction is open, since
      // SQLite does not allow VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ValuesDao valuesDao() {
    // Double-checked: the fast path skips the lock once a DAO exists, and the check is repeated
    // under the lock.
    if (_valuesDao != null) {
      return _valuesDao;
    } else {
      synchronized(this) {
        if(_valuesDao == null) {
          _valuesDao = new ValuesDao_Impl(this);
        }
        return _valuesDao;
      }
    }
  }
}
