/*
 * Implements PeriodDAO against the PERIOD table through a shared RoomDatabase. Inserts go through
 * an adapter whose statement replaces any conflicting row. Date updates reuse one compiled
 * statement, and each write sits in its own transaction that commits only if execution finishes.
 * Reads map cursor columns by name into Period objects, or read a single count, and always close
 * the cursor and return the pooled query in finally.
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

import com.dalrora.anep_inventory.Classes.Period;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PeriodDAO_Impl implements PeriodDAO {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter<Period> __insertionAdapterOfPeriod;

  // Holds one compiled UPDATE that updatePeriod acquires, binds and releases on each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePeriod;

  public PeriodDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind order 1 to 3 must match the ID, DATE_BEGIN, DATE_END column list; null dates bind SQL
    // NULL.
    this.__insertionAdapterOfPeriod = new EntityInsertionAdapter<Period>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes the conflicting row and inserts the new one, so saving a Period with
        // an existing ID replaces both of its dates.
        return "INSERT OR REPLACE INTO `PERIOD` (`ID`,`DATE_BEGIN`,`DATE_END`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Period value) {
        stmt.bindLong(1, value.getID());
        if (value.getDATE_BEGIN() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDATE_BEGIN());
        }
        if (value.getDATE_END() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDATE_END());
        }
      }
    };
    // Three parameters: the begin date, the end date, then the ID in the WHERE clause.
    this.__preparedStmtOfUpdatePeriod = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE PERIOD SET DATE_BEGIN = ?, DATE_END = ? WHERE ID = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Period period) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, the transaction is never marked successful and endTransaction rolls it
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPeriod.insert(period);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePeriod(final int ID, final String DATE_BEGIN, final String DATE_END) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is fully rebound on each call, so values from its previous use cannot
    // leak in.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePeriod.acquire();
    int _argIndex = 1;
    if (DATE_BEGIN == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, DATE_BEGIN);
    }
    // Each slot is set explicitly; passing null for a date clears that column rather than keeping
    // the old value.
    _argIndex = 2;
    if (DATE_END == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, DATE_END);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, ID);
    __db.beginTransaction();
    try {
      // Rows changed are not checked; an unknown ID updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the statement is returned even on
      // failure.
      __preparedStmtOfUpdatePeriod.release(_stmt);
    }
  }

  @Override
  public List<Period> getAll() {
    final String _sql = "SELECT * FROM PERIOD";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // false means no in-memory copy of the cursor and null means no cancellation signal.
    try {
      // Columns are found by name; one missing from the result throws IllegalArgumentException.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfDATEBEGIN = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_BEGIN");
      final int _cursorIndexOfDATEEND = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_END");
      // getCount sizes the list; an empty table returns an empty list.
      final List<Period> _result = new ArrayList<Period>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Period _item;
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpDATE_BEGIN;
        // Dates come back as the stored strings, unparsed; NULL reads as null.
        _tmpDATE_BEGIN = _cursor.getString(_cursorIndexOfDATEBEGIN);
        final String _tmpDATE_END;
        _tmpDATE_END = _cursor.getString(_cursorIndexOfDATEEND);
        _item = new Period(_tmpID,_tmpDATE_BEGIN,_tmpDATE_END);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Period getPeriodByID(final int ID) {
    final String _sql = "SELECT * FROM PERIOD WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfDATEBEGIN = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_BEGIN");
      final int _cursorIndexOfDATEEND = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE_END");
      final Period _result;
      // First row only; no matching ID returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        final String _tmpDATE_BEGIN;
        _tmpDATE_BEGIN = _cursor.getString(_cursorIndexOfDATEBEGIN);
        final String _tmpDATE_END;
        _tmpDATE_END = _cursor.getString(_cursorIndexOfDATEEND);
        _result = new Period(_tmpID,_tmpDATE_BEGIN,_tmpDATE_END);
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
    // Lower-case id still matches the ID column, since SQLite column names are case-insensitive.
    final String _sql = "SELECT COUNT(*) FROM PERIOD WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always gives one row; the result is the number of periods with that id, 0 when there
      // are none.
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
