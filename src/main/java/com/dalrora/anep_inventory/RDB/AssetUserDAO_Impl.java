/*
 * Implements AssetUserDAO against the USERS table through a shared RoomDatabase. Inserts use an
 * adapter whose statement aborts on a conflicting row. Updates use one reusable compiled
 * statement, and each write runs in its own transaction. Reads map cursor columns by name into
 * AssetUser objects and release the cursor and pooled query in finally.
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

import com.dalrora.anep_inventory.Classes.AssetUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetUserDAO_Impl implements AssetUserDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AssetUser> __insertionAdapterOfAssetUser;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public AssetUserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds ID at 1 and USER_NAME at 2, matching the column list; a null name becomes SQL NULL.
    this.__insertionAdapterOfAssetUser = new EntityInsertionAdapter<AssetUser>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict, such as a duplicate key, makes the insert throw, and
        // insert() then rolls its transaction back.
        return "INSERT OR ABORT INTO `USERS` (`ID`,`USER_NAME`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetUser value) {
        stmt.bindLong(1, value.getID());
        if (value.getUSER_NAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUSER_NAME());
        }
      }
    };
    // Parameter 1 is the new name and parameter 2 the ID, the order in which update binds them.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE USERS SET USER_NAME= ? WHERE ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AssetUser user) {
    // Room's guard against blocking calls made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction discards the insert.
      __insertionAdapterOfAssetUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int ID, final String USERNAME) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is rebound in full on every call, so no value carries over from its
    // previous use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (USERNAME == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, USERNAME);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, ID);
    __db.beginTransaction();
    try {
      // The count of updated rows is dropped; renaming an unknown ID is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in finally, so the statement is returned even if execution
      // threw.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<AssetUser> getAll() {
    final String _sql = "SELECT * FROM USERS";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes come from names, not positions; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfUSERNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      // Sized from getCount; no rows gives an empty list.
      final List<AssetUser> _result = new ArrayList<AssetUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AssetUser _item;
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpUSER_NAME;
        _tmpUSER_NAME = _cursor.getString(_cursorIndexOfUSERNAME);
        _item = new AssetUser(_tmpID,_tmpUSER_NAME);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AssetUser getUser(final int ID) {
    final String _sql = "SELECT * FROM USERS WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfUSERNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
      final AssetUser _result;
      // At most one user is read; no matching row returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpUSER_NAME;
        _tmpUSER_NAME = _cursor.getString(_cursorIndexOfUSERNAME);
        _result = new AssetUser(_tmpID,_tmpUSER_NAME);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit path, including
      // exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
