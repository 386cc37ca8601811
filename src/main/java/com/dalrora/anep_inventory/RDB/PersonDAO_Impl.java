/*
 * Runs the SQL behind the PersonDAO methods on the PERSON table through a Room database, blocking
 * the calling thread. Each write runs in its own transaction. The insert and delete adapters bind
 * a whole Person, while deleteByID and updateData reuse shared prepared statements that are
 * acquired, bound, run and released. Reads build a RoomSQLiteQuery, and queryPersons turns its
 * cursor into Person objects; firstOrNull cuts that list down to one row for the single-row
 * lookups. Every method first asserts that it is not inside a suspending transaction.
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

import com.dalrora.anep_inventory.Classes.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking implementation of PersonDAO against the PERSON table (ID, CODE, FULL_NAME). The DAO's
 * Name and Number stand for FULL_NAME and CODE, the columns that table has.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonDAO_Impl implements PersonDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

  private final EntityDeletionOrUpdateAdapter<Person> __deletionAdapterOfPerson;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByID;

  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  public PersonDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a row that breaks a table constraint throw instead of replacing the
    // existing row.
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PERSON` (`ID`,`CODE`,`FULL_NAME`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        stmt.bindLong(1, value.getID());
        // A null CODE or FULL_NAME on the object is bound as SQL NULL, because bindString needs a
        // non-null value.
        if (value.getCODE() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCODE());
        }
        if (value.getFULL_NAME() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFULL_NAME());
        }
      }
    };
    // Only the ID is bound, so the other fields of the Person passed in play no part in which row
    // is removed.
    this.__deletionAdapterOfPerson = new EntityDeletionOrUpdateAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PERSON` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        stmt.bindLong(1, value.getID());
      }
    };
    // Shared statements are compiled once and handed out by acquire. Each use has to release the
    // statement so the next call can reuse it.
    this.__preparedStmtOfDeleteByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM PERSON WHERE ID = ?";
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE PERSON SET FULL_NAME = ? WHERE ID = ?";
      }
    };
  }

  @Override
  public void insert(final Person person) {
    // The write commits only if setTransactionSuccessful is reached. If the adapter throws,
    // endTransaction in finally rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPerson.insert(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPerson.handle(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByID(final int ID) {
    __db.assertNotSuspendingTransaction();
    // The ID is bound before the transaction opens. The release in finally returns the statement
    // even when the delete throws. An ID with no row deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByID.acquire();
    _stmt.bindLong(1, ID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByID.release(_stmt);
    }
  }

  @Override
  public void updateData(final int ID, final String value) {
    __db.assertNotSuspendingTransaction();
    // Only FULL_NAME changes. value binds to placeholder 1 and ID to placeholder 2, in the order
    // they appear in the SQL. A null value writes NULL, and an unknown ID updates no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    if (value == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, value);
    }
    _stmt.bindLong(2, ID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  @Override
  public List<Person> getAll() {
    // The count is 0 because this query has no placeholders.
    return queryPersons(RoomSQLiteQuery.acquire("SELECT * FROM PERSON ORDER BY FULL_NAME", 0));
  }

  @Override
  public List<Person> getAllPersonsFiltered(final String offset) {
    // offset fills the first number of LIMIT ?,50, so rows come in pages of 50 sorted by name. For
    // example, an offset of "100" returns rows 101 to 150.
    return queryPersons(withString("SELECT * FROM PERSON ORDER BY FULL_NAME LIMIT ?,50", offset));
  }

  @Override
  public Person getPerson(final String Code) {
    // If several rows match, only the first row the cursor returns is kept. No match gives null.
    return firstOrNull(queryPersons(withString("SELECT * FROM PERSON WHERE CODE = ?", Code)));
  }

  @Override
  public Person getPersonByName(final String name) {
    return firstOrNull(queryPersons(withString("SELECT * FROM PERSON WHERE FULL_NAME = ?", name)));
  }

  @Override
  public Person getPersonByID(final int ID) {
    // ID is an int, so it is bound with bindLong here instead of going through withString.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PERSON WHERE ID = ?", 1);
    _statement.bindLong(1, ID);
    return firstOrNull(queryPersons(_statement));
  }

  @Override
  public List<String> getAllCodes() {
    // Only CODE is selected, so column 0 is read directly. A NULL CODE comes back as a null entry
    // in the list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT CODE FROM PERSON", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkExistence(final int ID) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM PERSON WHERE ID = ?", 1);
    _statement.bindLong(1, ID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns one row, and the 0 fallback covers an empty cursor. The result is the
      // number of rows with that ID, which is 0 when none has it.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Columns are looked up by name, so SELECT * works whatever the column order; a missing column
  // throws. The cursor is closed and the query released in finally, so a caller must not use
  // _statement after this returns.
  private List<Person> queryPersons(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfCODE = CursorUtil.getColumnIndexOrThrow(_cursor, "CODE");
      final int _cursorIndexOfFULLNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "FULL_NAME");
      // getCount sizes the list up front. Each row then becomes one Person, in cursor order.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new Person(_cursor.getInt(_cursorIndexOfID), _cursor.getString(_cursorIndexOfCODE), _cursor.getString(_cursorIndexOfFULLNAME)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The query with its one parameter bound; a null value is bound as SQL NULL. */
  private static RoomSQLiteQuery withString(final String _sql, final String value) {
    // acquire with 1 reserves exactly one bind slot, so every SQL string passed here must have
    // exactly one placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (value == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, value);
    }
    return _statement;
  }

  private static Person firstOrNull(final List<Person> persons) {
    // An empty list gives null, so the single-row lookups return null on no match instead of
    // throwing.
    return persons.isEmpty() ? null : persons.get(0);
  }
}
