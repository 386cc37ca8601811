/*
 * Carries out each AssetDAO operation on the Room database passed to the constructor. Writes reuse
 * statements compiled once per instance, bind their arguments, and run inside a transaction that
 * commits only if execution returns normally. Reads take a pooled RoomSQLiteQuery, open a cursor
 * through DBUtil and map columns by name into Asset objects or an int. Every path closes its
 * cursor and releases its statement in a finally block.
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

import com.dalrora.anep_inventory.Classes.Asset;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetDAO_Impl implements AssetDAO {
  // Shared by all methods; every statement below is compiled against it.
  private final RoomDatabase __db;

  // Compiles the INSERT OR ABORT once and binds an Asset's three getters for each insert.
  private final EntityInsertionAdapter<Asset> __insertionAdapterOfAsset;

  // On acquire, a shared statement hands out a cached compiled statement; each use must release it
  // so that later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AssetDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAsset = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Asset` (`CODE`,`DESCRIPTION`,`AIS_CODE`) VALUES (?,?,?)";
      }

      // Placeholders are 1-based and follow the column list: getCODE goes to 1, getDESCRIPTION to
      // 2 and getAIS_CODE to 3. A null field is stored as SQL NULL through bindNull.
      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        if (value.getCODE() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCODE());
        }
        if (value.getDESCRIPTION() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDESCRIPTION());
        }
        if (value.getAIS_CODE() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAIS_CODE());
        }
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order is description, AIS_CODE, CODE, and updateData binds in that
        // order.
        final String _query = "UPDATE Asset SET Description = ?, AIS_CODE = ? WHERE CODE = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same string fills both placeholders, so one value removes rows that hold it in
        // either column.
        final String _query = "DELETE FROM Asset WHERE CODE = ? OR AIS_CODE = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Asset";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Asset asset) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on an ABORT constraint conflict,
      // setTransactionSuccessful is skipped and endTransaction rolls back before the exception
      // reaches the caller.
      __insertionAdapterOfAsset.insert(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(String CODE, String desc, String AIS_CODE) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    // Index 1 takes desc, not CODE, because indexes follow the placeholders in the SQL, not the
    // parameter order. Example: updateData("A1", "Desk", "X9") binds 1=Desk, 2=X9, 3=A1.
    int _argIndex = 1;
    if (desc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, desc);
    }
    _argIndex = 2;
    if (AIS_CODE == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, AIS_CODE);
    }
    _argIndex = 3;
    // A null CODE binds NULL, and CODE = NULL is never true in SQL, so no row is updated.
    if (CODE == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, CODE);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the statement goes back for reuse even if
      // executeUpdateDelete throws.
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public void delete(String CODE) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (CODE == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, CODE);
    }
    // CODE is bound a second time because the SQL names it in two placeholders. With "A1", every
    // row whose CODE or AIS_CODE is "A1" is removed.
    _argIndex = 2;
    if (CODE == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, CODE);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Empties the table but leaves the table itself in place.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Asset> getAll() {
    final String _sql = "SELECT * FROM Asset";
    // No arguments to bind; the pooled query is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so if any of the three is missing, an
      // IllegalArgumentException is thrown before any row is read.
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfDESCRIPTION = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfAISCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "AIS_CODE");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        final String _tmpCODE;
        _tmpCODE = _cursor.getString(_cursorIndexOfCODE);
        final String _tmpDESCRIPTION;
        _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION);
        final String _tmpAIS_CODE;
        _tmpAIS_CODE = _cursor.getString(_cursorIndexOfAISCODE);
        // Arguments follow Asset's constructor order, and SQL NULL columns come back as Java null.
        _item = new Asset(_tmpCODE,_tmpDESCRIPTION,_tmpAIS_CODE);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Asset getAsset(String CODE) {
    final String _sql = "SELECT * FROM Asset WHERE CODE = ? OR AIS_CODE = ?";
    // Two arguments, because the single CODE parameter fills both placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    _argIndex = 2;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfDESCRIPTION = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfAISCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "AIS_CODE");
      final Asset _result;
      // Only the first row is read. If "A1" is one row's CODE and another row's AIS_CODE, both
      // match, and since the query has no ORDER BY, which one is returned is not fixed. No match,
      // or a null CODE, gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpCODE;
        _tmpCODE = _cursor.getString(_cursorIndexOfCODE);
        final String _tmpDESCRIPTION;
        _tmpDESCRIPTION = _cursor.getString(_cursorIndexOfDESCRIPTION);
        final String _tmpAIS_CODE;
        _tmpAIS_CODE = _cursor.getString(_cursorIndexOfAISCODE);
        _result = new Asset(_tmpCODE,_tmpDESCRIPTION,_tmpAIS_CODE);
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
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM Asset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so the 0 branch is only a fallback for an empty cursor.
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

  @Override
  public int checkAssetExistence(String CODE) {
    // Returns a count, not a flag: it can be 2 when the string is one asset's CODE and another
    // asset's AIS_CODE, and 0 for a null argument.
    final String _sql = "SELECT COUNT(*) FROM Asset WHERE CODE = ? OR AIS_CODE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    _argIndex = 2;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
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
