/*
 * Runs the AssetLocation table's SQL for the AssetLocationDAO interface over one shared
 * RoomDatabase. Writes go through a reusable insert adapter or one of two precompiled statements.
 * Each write is wrapped in its own transaction that commits only if execution returns normally.
 * Reads take a pooled query, bind arguments and map cursor columns by name into AssetLocation
 * objects or plain values. The cursor is closed and the query returned to the pool in a finally
 * block. Beyond the three statement holders built once in the constructor, no state lasts between
 * calls.
 */
package com.dalrora.anep_inventory.RDB;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrora.anep_inventory.Classes.AssetLocation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetLocationDAO_Impl implements AssetLocationDAO {
  // Database that every statement and query in this class runs against, and whose transactions
  // wrap each write.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AssetLocation> __insertionAdapterOfAssetLocation;

  // Holds one compiled UPDATE for updateData: acquire hands it out and release returns it, so
  // later calls reuse it instead of compiling again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  // Same reuse scheme as the update statement, for delete by ID.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AssetLocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind indexes 1 to 3 must follow this column list. REPLACE, as the DAO declares, overwrites
    // the stored row that has the same ID.
    this.__insertionAdapterOfAssetLocation = new EntityInsertionAdapter<AssetLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AssetLocation` (`ID`,`DESCRIPTION`,`AIS_LOCATION`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetLocation value) {
        stmt.bindLong(1, value.getID());
        // Null fields must go through bindNull, since bindString does not accept null.
        if (value.getDESCRIPTION() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDESCRIPTION());
        }
        if (value.getAIS_LOCATION() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAIS_LOCATION());
        }
      }
    };
    // Parameter 1 is the new description and parameter 2 the ID, the order in which updateData
    // binds them.
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AssetLocation SET DESCRIPTION = ? WHERE ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AssetLocation WHERE ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AssetLocation location) {
    // Room's guard against blocking database calls made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssetLocation.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(final int id, final String desc) {
    __db.assertNotSuspendingTransaction();
    // The shared statement may still hold values from its previous use, so both slots are bound on
    // every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    int _argIndex = 1;
    if (desc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, desc);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded: an ID with no row changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction inside finally returns the statement for the next caller
      // even when execution throws.
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Deleting an absent ID removes zero rows, without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<AssetLocation> getAll() {
    final String _sql = "SELECT * FROM AssetLocation";
    // Takes a pooled query with zero arguments; it must be released in finally, as below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order of SELECT * columns does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfDESCRIPTION = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfAISLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "AIS_LOCATION");
      // getCount sizes the list exactly, and an empty table yields an empty list rather than null.
      final List<AssetLocation> _result = new ArrayList<AssetLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AssetLocation _item;
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpDESCRIPTION;
        _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION);
        final String _tmpAIS_LOCATION;
        _tmpAIS_LOCATION = _cursor.getString(_cursorIndexOfAISLOCATION);
        _item = new AssetLocation(_tmpID,_tmpDESCRIPTION,_tmpAIS_LOCATION);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AssetLocation getAssetLocationByName(final String name) {
    // With a null name the WHERE clause becomes DESCRIPTION = NULL, which SQL never treats as
    // true, so the method returns null.
    final String _sql = "SELECT * FROM AssetLocation WHERE DESCRIPTION = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfDESCRIPTION = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfAISLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "AIS_LOCATION");
      final AssetLocation _result;
      // Only the first row is read. If several rows share a description, which one comes first is
      // not fixed, because the query has no ORDER BY. No row gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpDESCRIPTION;
        _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION);
        final String _tmpAIS_LOCATION;
        _tmpAIS_LOCATION = _cursor.getString(_cursorIndexOfAISLOCATION);
        _result = new AssetLocation(_tmpID,_tmpDESCRIPTION,_tmpAIS_LOCATION);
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
  public List<String> getLOCATIONS() {
    final String _sql = "SELECT DESCRIPTION FROM AssetLocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the sole selected column; NULL descriptions come back as null entries in the
        // list.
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
  public AssetLocation getAssetLocationByID(final int id) {
    // Same mapping as getAssetLocationByName but keyed on ID; an unknown ID returns null.
    final String _sql = "SELECT * FROM AssetLocation WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfDESCRIPTION = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfAISLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "AIS_LOCATION");
      final AssetLocation _result;
      if(_cursor.moveToFirst()) {
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpDESCRIPTION;
        _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION);
        final String _tmpAIS_LOCATION;
        _tmpAIS_LOCATION = _cursor.getString(_cursorIndexOfAISLOCATION);
        _result = new AssetLocation(_tmpID,_tmpDESCRIPTION,_tmpAIS_LOCATION);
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
  public int checkExistence(final int id) {
    // COUNT yields exactly one row, so the else branch only guards an unexpected empty cursor. For
    // example, an ID stored once returns 1 and an unknown ID returns 0.
    final String _sql = "SELECT COUNT(*) FROM AssetLocation WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
