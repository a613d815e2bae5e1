/*
 * Implements ValuesDao over a RoomDatabase. Each query method acquires a pooled RoomSQLiteQuery
 * sized to its placeholders, binds arguments with null bound as SQL NULL, runs it, and copies
 * cursor rows into Value objects or strings. A finally block then closes the cursor and releases
 * the statement back to the pool. Single-row lookups return the first row or null, and list
 * lookups return an empty list when nothing matches. Inserts go through one prepared adapter
 * inside a transaction.
 */
package com.sy.forsa.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sy.forsa.models.Value;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ValuesDao_Impl implements ValuesDao {
  // Used both for transactions and for running every query.
  private final RoomDatabase db;

  // Built once in the constructor and reused, so the INSERT text is fixed and only values are
  // bound per row.
  private final EntityInsertionAdapter insertionAdapterOfValue;

  public ValuesDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfValue = new EntityInsertionAdapter<Value>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of an id of 0. With OR ABORT, a constraint conflict
        // fails the statement and throws, which aborts the surrounding transaction in insertItem.
        return "INSERT OR ABORT INTO `Value`(`id`,`NameAr`,`NameEn`,`val`,`type`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Value value) {
        // Positions 1 to 6 follow the column order in the INSERT; reordering either side would
        // store fields in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings need bindNull, since bindString does not accept null.
        if (value.getNameAr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameAr());
        }
        if (value.getNameEn() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameEn());
        }
        if (value.getVal() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVal());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        final int _tmp;
        // SQLite has no boolean type, so selected is stored as 1 or 0 and read back as non-zero.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
  }

  @Override
  public void insertItem(Value item) {
    // The transaction wraps the insert so that a failure leaves no partial write.
    db.beginTransaction();
    try {
      insertionAdapterOfValue.insert(item);
      // Reached only if insert did not throw; without it, endTransaction rolls back instead of
      // committing.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<Value> getListItem(String type) {
    final String _sql = "SELECT * FROM `Value` WHERE type = ?";
    // The second argument is the number of ? placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type is bound as NULL, and "type = NULL" is never true in SQL, so null yields an
    // empty list.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Indexes are resolved once before the loop; getColumnIndexOrThrow throws if the table lacks
      // a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameAr = _cursor.getColumnIndexOrThrow("NameAr");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("NameEn");
      final int _cursorIndexOfVal = _cursor.getColumnIndexOrThrow("val");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      // Sized from the row count to avoid regrowing while rows are added.
      final List<Value> _result = new ArrayList<Value>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Value _item;
        final String _tmpNameAr;
        _tmpNameAr = _cursor.getString(_cursorIndexOfNameAr);
        final String _tmpNameEn;
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // The constructor takes the four text fields, so id and selected are applied through
        // setters afterwards.
        _item = new Value(_tmpNameAr,_tmpNameEn,_tmpVal,_tmpType);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final boolean _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
        _item.setSelected(_tmpSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on return and on exceptions alike, so the cursor is closed and the pooled statement
      // returned in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getListStringAr(String type) {
    final String _sql = "SELECT NameAr FROM `Value` WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so index 0 is always NameAr.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getListStringEn(String type) {
    final String _sql = "SELECT NameEn FROM `Value` WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Value getItem(String val, String type) {
    // NOCASE applies to val only: val "ABC" matches a stored "abc", while type must be identical.
    // Only the first matching row is read.
    final String _sql = "SELECT * FROM `Value` WHERE val = ? COLLATE NOCASE and type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (val == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, val);
    }
    if (type == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameAr = _cursor.getColumnIndexOrThrow("NameAr");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("NameEn");
      final int _cursorIndexOfVal = _cursor.getColumnIndexOrThrow("val");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final Value _result;
      // An empty result leaves moveToFirst false, and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpNameAr;
        _tmpNameAr = _cursor.getString(_cursorIndexOfNameAr);
        final String _tmpNameEn;
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new Value(_tmpNameAr,_tmpNameEn,_tmpVal,_tmpType);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final boolean _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
        _result.setSelected(_tmpSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getItemValue(String name, String type) {
    final String _sql = "SELECT val FROM `Value` WHERE (NameEn = ? or NameAr = ?) and type = ?  COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The SQL contains name twice, once for NameEn and once for NameAr, so the same argument is
    // bound at positions 1 and 2.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    if (type == null) {
      _statement.bindNull(3);
    } else {
      // NOCASE applies to type here, so type "Color" matches "color", while the names must match
      // exactly.
      _statement.bindString(3, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final String _result;
      // Without ORDER BY, which of several matching rows comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Value getUrlGooglePlay(String type) {
    // Filters on type alone, ignoring case, and returns only the first row of that type, or null
    // if none exists.
    final String _sql = "SELECT * FROM `Value` WHERE type = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameAr = _cursor.getColumnIndexOrThrow("NameAr");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("NameEn");
      final int _cursorIndexOfVal = _cursor.getColumnIndexOrThrow("val");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final Value _result;
      if(_cursor.moveToFirst()) {
        final String _tmpNameAr;
        _tmpNameAr = _cursor.getString(_cursorIndexOfNameAr);
        final String _tmpNameEn;
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new Value(_tmpNameAr,_tmpNameEn,_tmpVal,_tmpType);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final boolean _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected) != 0;
        _result.setSelected(_tmpSelected);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
