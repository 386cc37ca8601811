/*
 * Stores and queries per-period asset assignment rows in the ASSIGN table through a RoomDatabase,
 * and joins them with the ASSET and ASSETLOCATION tables to list assets with where they were
 * placed. Insert, delete and update each run inside a transaction opened on the shared __db. Reads
 * build a pooled RoomSQLiteQuery, bind parameters in the order their placeholders appear in the
 * SQL, run it through DBUtil.query and map each cursor row by column name into Assign or
 * AssetWithLocation objects, or read a single count. Every read closes its cursor and releases its
 * statement in a finally block, so neither is held when mapping throws.
 */
package com.dalrora.anep_inventory.RDB;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrora.anep_inventory.Classes.AssetWithLocation;
import com.dalrora.anep_inventory.Classes.Assign;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssignDAO_Impl implements AssignDAO {
  // Database that every adapter, shared statement and query in this class runs against; it also
  // owns the transactions opened by the write methods.
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement for a whole Assign; used only by insert.
  private final EntityInsertionAdapter<Assign> __insertionAdapterOfAssign;

  // Builds and binds the DELETE statement; only CODE and PERIOD of the passed Assign are read, so
  // its other fields have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<Assign> __deletionAdapterOfAssign;

  // Pooled UPDATE statement reused across calls to updateAssign; each acquire must be matched by a
  // release, which updateAssign does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAssign;

  public AssignDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions 1 to 7 follow the column list of the INSERT text, so a column added
    // there needs a matching bind at the same index below; OR REPLACE makes a conflicting existing
    // row be replaced instead of making the insert fail.
    this.__insertionAdapterOfAssign = new EntityInsertionAdapter<Assign>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ASSIGN` (`CODE`,`LOCATION`,`PERSON`,`PERIOD`,`USER_ID`,`DATE_ASSIGNED`,`HAS_BEEN_ASSIGNED`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assign value) {
        // The two String fields can be null and are bound as SQL NULL; the int fields are bound
        // directly as longs.
        if (value.getCODE() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCODE());
        }
        stmt.bindLong(2, value.getLOCATION());
        stmt.bindLong(3, value.getPERSON());
        stmt.bindLong(4, value.getPERIOD());
        stmt.bindLong(5, value.getUSER_ID());
        if (value.getDATE_ASSIGNED() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDATE_ASSIGNED());
        }
        stmt.bindLong(7, value.getHAS_BEEN_ASSIGNED());
      }
    };
    this.__deletionAdapterOfAssign = new EntityDeletionOrUpdateAdapter<Assign>(__db) {
      @Override
      public String createQuery() {
        // Matches rows on both CODE and PERIOD, so deleting an asset's row in one period leaves
        // its rows in other periods in place.
        return "DELETE FROM `ASSIGN` WHERE `CODE` = ? AND `PERIOD` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assign value) {
        if (value.getCODE() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCODE());
        }
        stmt.bindLong(2, value.getPERIOD());
      }
    };
    this.__preparedStmtOfUpdateAssign = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order here is LOCATION, PERSON, HAS_BEEN_ASSIGNED, CODE, PERIOD, which differs
        // from the argument order of updateAssign; USER_ID and DATE_ASSIGNED are left unchanged by
        // this statement.
        final String _query = "UPDATE ASSIGN SET LOCATION = ?, PERSON= ?, HAS_BEEN_ASSIGNED=? WHERE CODE=? AND PERIOD=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Assign assign) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssign.insert(assign);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Assign assign) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; when no row has the same CODE and PERIOD
      // nothing is removed and no error is raised.
      __deletionAdapterOfAssign.handle(assign);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAssign(final String CODE, final int PERIOD, final int LOCATION,
      final int PERSON, final int HAS_BEEN_ASSIGNED) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement is shared, so it is released only after the transaction ends, in the
    // finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssign.acquire();
    int _argIndex = 1;
    // Binds follow the SQL placeholder order, not the argument order: updateAssign("A1", 3, 7, 12,
    // 1) binds LOCATION=7, PERSON=12, HAS_BEEN_ASSIGNED=1, CODE="A1", PERIOD=3.
    _stmt.bindLong(_argIndex, LOCATION);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, PERSON);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, HAS_BEEN_ASSIGNED);
    _argIndex = 4;
    // A null CODE is bound as NULL, and CODE = NULL is never true in SQL, so such a call updates
    // no row.
    if (CODE == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, CODE);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, PERIOD);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an update that matches no row passes silently;
      // callers that need to know must check with getAssignByAssetInPeriod first.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssign.release(_stmt);
    }
  }

  @Override
  public List<Assign> getAllWithPeriod(final int PERIOD) {
    // Returns every ASSIGN row of one period, whatever its HAS_BEEN_ASSIGNED value.
    final String _sql = "SELECT * FROM ASSIGN WHERE PERIOD=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column, which surfaces a schema mismatch immediately.
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfPERSON = CursorUtil.getColumnIndexOrThrow(_cursor, "PERSON");
      final int _cursorIndexOfPERIOD = CursorUtil.getColumnIndexOrThrow(_cursor, "PERIOD");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDATEASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_ASSIGNED");
      final int _cursorIndexOfHASBEENASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_BEEN_ASSIGNED");
      // Capacity is taken from the cursor's row count; a period with no rows yields an empty list,
      // never null.
      final List<Assign> _result = new ArrayList<Assign>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Assign _item;
        final String _tmpCODE;
        _tmpCODE = _cursor.getString(_cursorIndexOfCODE);
        final int _tmpLOCATION;
        _tmpLOCATION = _cursor.getInt(_cursorIndexOfLOCATION);
        final int _tmpPERSON;
        _tmpPERSON = _cursor.getInt(_cursorIndexOfPERSON);
        final int _tmpPERIOD;
        _tmpPERIOD = _cursor.getInt(_cursorIndexOfPERIOD);
        final int _tmpUSER_ID;
        _tmpUSER_ID = _cursor.getInt(_cursorIndexOfUSERID);
        final String _tmpDATE_ASSIGNED;
        _tmpDATE_ASSIGNED = _cursor.getString(_cursorIndexOfDATEASSIGNED);
        final int _tmpHAS_BEEN_ASSIGNED;
        _tmpHAS_BEEN_ASSIGNED = _cursor.getInt(_cursorIndexOfHASBEENASSIGNED);
        // Arguments must stay in the order of the Assign constructor, which is the same as the
        // INSERT column order above.
        _item = new Assign(_tmpCODE,_tmpLOCATION,_tmpPERSON,_tmpPERIOD,_tmpUSER_ID,_tmpDATE_ASSIGNED,_tmpHAS_BEEN_ASSIGNED);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the query object to the pool
      // only after it is no longer in use.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllCodesInPeriod(final int PERIOD) {
    // Only CODE is selected, so each row is read positionally from column 0 instead of by name.
    final String _sql = "SELECT CODE FROM ASSIGN WHERE PERIOD=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
  public List<Assign> getPending(final int PERIOD) {
    // Same mapping as getAllWithPeriod, restricted to rows whose HAS_BEEN_ASSIGNED is 0.
    final String _sql = "SELECT * FROM ASSIGN WHERE PERIOD=? AND HAS_BEEN_ASSIGNED=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfPERSON = CursorUtil.getColumnIndexOrThrow(_cursor, "PERSON");
      final int _cursorIndexOfPERIOD = CursorUtil.getColumnIndexOrThrow(_cursor, "PERIOD");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDATEASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_ASSIGNED");
      final int _cursorIndexOfHASBEENASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_BEEN_ASSIGNED");
      final List<Assign> _result = new ArrayList<Assign>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Assign _item;
        final String _tmpCODE;
        _tmpCODE = _cursor.getString(_cursorIndexOfCODE);
        final int _tmpLOCATION;
        _tmpLOCATION = _cursor.getInt(_cursorIndexOfLOCATION);
        final int _tmpPERSON;
        _tmpPERSON = _cursor.getInt(_cursorIndexOfPERSON);
        final int _tmpPERIOD;
        _tmpPERIOD = _cursor.getInt(_cursorIndexOfPERIOD);
        final int _tmpUSER_ID;
        _tmpUSER_ID = _cursor.getInt(_cursorIndexOfUSERID);
        final String _tmpDATE_ASSIGNED;
        _tmpDATE_ASSIGNED = _cursor.getString(_cursorIndexOfDATEASSIGNED);
        final int _tmpHAS_BEEN_ASSIGNED;
        _tmpHAS_BEEN_ASSIGNED = _cursor.getInt(_cursorIndexOfHASBEENASSIGNED);
        _item = new Assign(_tmpCODE,_tmpLOCATION,_tmpPERSON,_tmpPERIOD,_tmpUSER_ID,_tmpDATE_ASSIGNED,_tmpHAS_BEEN_ASSIGNED);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Assign getAssignByAssetInPeriod(final String CODE, final int PERIOD) {
    // CODE and PERIOD are bound to placeholders 1 and 2 in that order; a null CODE is bound as
    // NULL and therefore matches no row.
    final String _sql = "SELECT * FROM ASSIGN WHERE CODE = ? AND PERIOD = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, PERIOD);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfLOCATION = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCATION");
      final int _cursorIndexOfPERSON = CursorUtil.getColumnIndexOrThrow(_cursor, "PERSON");
      final int _cursorIndexOfPERIOD = CursorUtil.getColumnIndexOrThrow(_cursor, "PERIOD");
      final int _cursorIndexOfUSERID = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfDATEASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_ASSIGNED");
      final int _cursorIndexOfHASBEENASSIGNED = CursorUtil.getColumnIndexOrThrow(_cursor, "HAS_BEEN_ASSIGNED");
      final Assign _result;
      // Only the first matching row is mapped; any further rows with the same CODE and PERIOD are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpCODE;
        _tmpCODE = _cursor.getString(_cursorIndexOfCODE);
        final int _tmpLOCATION;
        _tmpLOCATION = _cursor.getInt(_cursorIndexOfLOCATION);
        final int _tmpPERSON;
        _tmpPERSON = _cursor.getInt(_cursorIndexOfPERSON);
        final int _tmpPERIOD;
        _tmpPERIOD = _cursor.getInt(_cursorIndexOfPERIOD);
        final int _tmpUSER_ID;
        _tmpUSER_ID = _cursor.getInt(_cursorIndexOfUSERID);
        final String _tmpDATE_ASSIGNED;
        _tmpDATE_ASSIGNED = _cursor.getString(_cursorIndexOfDATEASSIGNED);
        final int _tmpHAS_BEEN_ASSIGNED;
        _tmpHAS_BEEN_ASSIGNED = _cursor.getInt(_cursorIndexOfHASBEENASSIGNED);
        _result = new Assign(_tmpCODE,_tmpLOCATION,_tmpPERSON,_tmpPERIOD,_tmpUSER_ID,_tmpDATE_ASSIGNED,_tmpHAS_BEEN_ASSIGNED);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountAssignUnDone(final int PERIOD) {
    // Counts ASSET rows whose CODE has no ASSIGN row in the period, regardless of
    // HAS_BEEN_ASSIGNED; with 10 assets of which 4 have a row in period 2, getCountAssignUnDone(2)
    // returns 6.
    final String _sql = "SELECT COUNT(*) FROM ASSET WHERE CODE NOT IN (SELECT CODE FROM ASSIGN WHERE PERIOD=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row, so the else branch giving 0 is reached only if the cursor comes
      // back empty.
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
  public int getCountAssignDone(final int PERIOD) {
    // Counts every ASSIGN row of the period, including rows with HAS_BEEN_ASSIGNED 0 that
    // getCountAssignPending also counts.
    final String _sql = "SELECT COUNT(*) FROM ASSIGN WHERE PERIOD=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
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

  @Override
  public int getCountAssignMyDone(final int PERIOD, final int ID) {
    // Narrows the period count to rows whose USER_ID equals ID; PERIOD is bound first and ID
    // second, matching the placeholder order.
    final String _sql = "SELECT COUNT(*) FROM ASSIGN WHERE PERIOD=? AND USER_ID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ID);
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

  @Override
  public int getCountAssignPending(final int PERIOD) {
    // Counts the same rows that getPending returns, without loading them.
    final String _sql = "SELECT COUNT(*) FROM ASSIGN WHERE PERIOD=? AND HAS_BEEN_ASSIGNED = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, PERIOD);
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

  @Override
  public int getLastPeriod() {
    // Reads the highest PERIOD stored in ASSIGN; MAX returns a single row, so the else branch
    // giving 0 covers only an empty cursor.
    final String _sql = "SELECT MAX(PERIOD) FROM ASSIGN";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  @Override
  public List<AssetWithLocation> getAssetAll(final int period) {
    // The first branch lists assigned assets with their location description through inner joins,
    // so an ASSIGN row whose CODE or LOCATION has no match in Asset or ASSETLOCATION is left out;
    // the second lists assets with no ASSIGN row in the period, labelled ' - '. UNION drops
    // duplicate rows, and ORDER BY sorts the combined result by location, descending as text: with
    // asset A placed at "Lab" and B, C unplaced, A comes first because 'L' sorts after the space
    // that starts ' - '.
    final String _sql = "SELECT ASSIGN.CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ASSETLOCATION.DESCRIPTION AS assigned_location FROM ASSIGN JOIN Asset ON ASSIGN.CODE = Asset.CODE JOIN ASSETLOCATION ON ASSIGN.LOCATION = ASSETLOCATION.ID WHERE ASSIGN.PERIOD = ? UNION SELECT CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ' - ' AS assigned_location FROM Asset WHERE CODE NOT IN (SELECT CODE FROM ASSIGN WHERE PERIOD = ?) ORDER BY assigned_location DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders take the same period, one for each branch of the UNION.
    _statement.bindLong(_argIndex, period);
    _argIndex = 2;
    _statement.bindLong(_argIndex, period);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These names are the AS aliases in the SQL, so renaming an alias there requires the same
      // change here.
      final int _cursorIndexOfAssetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_code");
      final int _cursorIndexOfAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_description");
      final int _cursorIndexOfAssignedLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_location");
      final List<AssetWithLocation> _result = new ArrayList<AssetWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetWithLocation _item;
        final String _tmpAsset_code;
        _tmpAsset_code = _cursor.getString(_cursorIndexOfAssetCode);
        final String _tmpAsset_description;
        _tmpAsset_description = _cursor.getString(_cursorIndexOfAssetDescription);
        final String _tmpAssigned_location;
        _tmpAssigned_location = _cursor.getString(_cursorIndexOfAssignedLocation);
        // Arguments follow the AssetWithLocation constructor order: code, description, location.
        _item = new AssetWithLocation(_tmpAsset_code,_tmpAsset_description,_tmpAssigned_location);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssetWithLocation> getAssetAlreadyAssigned(final int period) {
    // Same as the first branch of getAssetAll, without UNION or ORDER BY, so row order is whatever
    // SQLite returns.
    final String _sql = "SELECT ASSIGN.CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ASSETLOCATION.DESCRIPTION AS assigned_location FROM ASSIGN JOIN Asset ON ASSIGN.CODE = Asset.CODE JOIN ASSETLOCATION ON ASSIGN.LOCATION = ASSETLOCATION.ID WHERE ASSIGN.PERIOD = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, period);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_code");
      final int _cursorIndexOfAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_description");
      final int _cursorIndexOfAssignedLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_location");
      final List<AssetWithLocation> _result = new ArrayList<AssetWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetWithLocation _item;
        final String _tmpAsset_code;
        _tmpAsset_code = _cursor.getString(_cursorIndexOfAssetCode);
        final String _tmpAsset_description;
        _tmpAsset_description = _cursor.getString(_cursorIndexOfAssetDescription);
        final String _tmpAssigned_location;
        _tmpAssigned_location = _cursor.getString(_cursorIndexOfAssignedLocation);
        _item = new AssetWithLocation(_tmpAsset_code,_tmpAsset_description,_tmpAssigned_location);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssetWithLocation> getAssetWaitingAssigned(final int period) {
    // Same as the second branch of getAssetAll: assets with no ASSIGN row in the period, each with
    // ' - ' as location and no defined order.
    final String _sql = "SELECT CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ' - ' AS assigned_location FROM Asset WHERE CODE NOT IN (SELECT CODE FROM ASSIGN WHERE PERIOD = ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, period);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_code");
      final int _cursorIndexOfAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_description");
      final int _cursorIndexOfAssignedLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_location");
      final List<AssetWithLocation> _result = new ArrayList<AssetWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetWithLocation _item;
        final String _tmpAsset_code;
        _tmpAsset_code = _cursor.getString(_cursorIndexOfAssetCode);
        final String _tmpAsset_description;
        _tmpAsset_description = _cursor.getString(_cursorIndexOfAssetDescription);
        final String _tmpAssigned_location;
        _tmpAssigned_location = _cursor.getString(_cursorIndexOfAssignedLocation);
        _item = new AssetWithLocation(_tmpAsset_code,_tmpAsset_description,_tmpAssigned_location);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssetWithLocation> getAssetWithLocationAssignedLocation(final int period,
      final String location) {
    // Filters on the location's description text rather than its ID, and lists the most recent
    // assignments first by comparing DATE_ASSIGNED values as stored.
    final String _sql = "SELECT ASSIGN.CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ASSETLOCATION.DESCRIPTION AS assigned_location FROM ASSIGN JOIN Asset ON ASSIGN.CODE = Asset.CODE JOIN ASSETLOCATION ON ASSIGN.LOCATION = ASSETLOCATION.ID WHERE ASSETLOCATION.DESCRIPTION = ? AND ASSIGN.PERIOD = ? ORDER BY ASSIGN.DATE_ASSIGNED DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // location fills placeholder 1 and period placeholder 2; a null location binds NULL, which
    // equals nothing, so the list comes back empty.
    if (location == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, location);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, period);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_code");
      final int _cursorIndexOfAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_description");
      final int _cursorIndexOfAssignedLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_location");
      final List<AssetWithLocation> _result = new ArrayList<AssetWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetWithLocation _item;
        final String _tmpAsset_code;
        _tmpAsset_code = _cursor.getString(_cursorIndexOfAssetCode);
        final String _tmpAsset_description;
        _tmpAsset_description = _cursor.getString(_cursorIndexOfAssetDescription);
        final String _tmpAssigned_location;
        _tmpAssigned_location = _cursor.getString(_cursorIndexOfAssignedLocation);
        _item = new AssetWithLocation(_tmpAsset_code,_tmpAsset_description,_tmpAssigned_location);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssetWithLocation> getAssetWithLocationAssigned(final int period, final String CODE) {
    // Finds assets whose CODE contains the given text anywhere, both assigned ones with their
    // location and unassigned ones with ' - '; searching "12" matches "A123" and "120". LIKE in
    // SQLite ignores ASCII case by default, and a '%' or '_' inside CODE acts as a wildcard. A
    // null CODE makes the concatenated pattern NULL, so neither branch matches.
    final String _sql = "SELECT ASSIGN.CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ASSETLOCATION.DESCRIPTION AS assigned_location FROM ASSIGN JOIN Asset ON ASSIGN.CODE = Asset.CODE JOIN ASSETLOCATION ON ASSIGN.LOCATION = ASSETLOCATION.ID WHERE ASSIGN.CODE LIKE '%' || ? || '%' AND ASSIGN.PERIOD = ? UNION SELECT CODE AS asset_code, Asset.DESCRIPTION AS asset_description, ' - ' AS assigned_location FROM Asset WHERE CODE NOT IN (SELECT CODE FROM ASSIGN WHERE PERIOD = ?) AND CODE LIKE '%' || ? || '%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Four placeholders in order: CODE for the first branch, period for the first branch, period
    // for the NOT IN subquery, then CODE again for the second branch.
    int _argIndex = 1;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, period);
    _argIndex = 3;
    _statement.bindLong(_argIndex, period);
    _argIndex = 4;
    if (CODE == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, CODE);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssetCode = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_code");
      final int _cursorIndexOfAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_description");
      final int _cursorIndexOfAssignedLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "assigned_location");
      // No ORDER BY is applied to this UNION, so callers should not rely on the order of assigned
      // and unassigned rows in the returned list.
      final List<AssetWithLocation> _result = new ArrayList<AssetWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetWithLocation _item;
        final String _tmpAsset_code;
        _tmpAsset_code = _cursor.getString(_cursorIndexOfAssetCode);
        final String _tmpAsset_description;
        _tmpAsset_description = _cursor.getString(_cursorIndexOfAssetDescription);
        final String _tmpAssigned_location;
        _tmpAssigned_location = _cursor.getString(_cursorIndexOfAssignedLocation);
        _item = new AssetWithLocation(_tmpAsset_code,_tmpAsset_description,_tmpAssigned_location);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
