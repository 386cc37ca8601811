/*
 * Defines the SQLite schema for six tables (assets, locations, periods, people, assignments and
 * users) and hands out one shared data-access object per table group. The superclass calls
 * createOpenHelper, whose RoomOpenHelper delegate creates the tables on a fresh file, drops them
 * on a destructive migration, and on each open checks that the tables found match the expected
 * layout. createInvalidationTracker lists the same six table names so that writes to them can be
 * observed. The DAO getters build each implementation lazily on first use and then reuse it. The
 * table names, column lists and key order must stay identical across createAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables.
 */
package com.dalrora.anep_inventory.RDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDatabase_Impl extends RoomDatabase {
  // Each DAO cache is volatile so that a thread reading it outside the synchronized block in its
  // getter sees a fully constructed object once the field is non-null.
  private volatile AssetDAO _assetDAO;

  private volatile AssetLocationDAO _assetLocationDAO;

  private volatile PeriodDAO _periodDAO;

  private volatile PersonDAO _personDAO;

  private volatile AssetUserDAO _assetUserDAO;

  private volatile AssignDAO _assignDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to the Delegate is the schema version; an existing file with another version
    // goes through migration, or through dropAllTables and createAllTables if the destructive path
    // is taken. The two strings passed after the delegate are the expected and the legacy identity
    // hashes that RoomOpenHelper compares with the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`CODE` TEXT NOT NULL, `DESCRIPTION` TEXT, `AIS_CODE` TEXT, PRIMARY KEY(`CODE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetLocation` (`ID` INTEGER NOT NULL, `DESCRIPTION` TEXT NOT NULL, `AIS_LOCATION` TEXT, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PERIOD` (`ID` INTEGER NOT NULL, `DATE_BEGIN` TEXT, `DATE_END` TEXT, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PERSON` (`ID` INTEGER NOT NULL, `CODE` TEXT NOT NULL, `FULL_NAME` TEXT NOT NULL, PRIMARY KEY(`ID`))");
        // ASSIGN is the only table with a two-column key, so one CODE can appear once per PERIOD;
        // for example the rows (CODE "A1", PERIOD 3) and ("A1", 4) may coexist, but a second
        // ("A1", 3) conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ASSIGN` (`CODE` TEXT NOT NULL, `LOCATION` INTEGER NOT NULL, `PERSON` INTEGER NOT NULL, `PERIOD` INTEGER NOT NULL, `USER_ID` INTEGER NOT NULL, `DATE_ASSIGNED` TEXT, `HAS_BEEN_ASSIGNED` INTEGER NOT NULL, PRIMARY KEY(`CODE`, `PERIOD`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USERS` (`ID` INTEGER NOT NULL, `USER_NAME` TEXT, PRIMARY KEY(`ID`))");
        // The master table is written here so that a later open can compare the stored identity
        // hash with the one passed to RoomOpenHelper; this string must match the first hash
        // argument, or the open is treated as a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bee319ddf116d82c42aa0777b861209b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six data tables are dropped; room_master_table is kept and overwritten by the
        // INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Asset`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `PERIOD`");
        _db.execSQL("DROP TABLE IF EXISTS `PERSON`");
        _db.execSQL("DROP TABLE IF EXISTS `ASSIGN`");
        _db.execSQL("DROP TABLE IF EXISTS `USERS`");
        // Registered callbacks are told after the drop so they see the emptied schema; mCallbacks
        // may be null when none were registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file was just created, after createAllTables, so callbacks can seed
        // data into existing tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised and before
        // callbacks run, since both may use the open database.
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
        // Runs before any migration step so that migrations start from a schema without these sync
        // triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what
      // TableInfo.read finds in the file; the first mismatch is returned at once, so a file with
      // two wrong tables reports only the earlier one in this order.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, declared type, not-null flag, position in the primary key
        // (0 when not part of it), and default value; these must agree with the CREATE TABLE text,
        // e.g. CODE is TEXT NOT NULL and first key column, hence "TEXT", true, 1.
        _columnsAsset.put("CODE", new TableInfo.Column("CODE", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAsset.put("AIS_CODE", new TableInfo.Column("AIS_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
        // The failure message carries both layouts so the difference can be read from the log.
        if (!_infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "Asset(com.dalrora.anep_inventory.Classes.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        final HashMap<String, TableInfo.Column> _columnsAssetLocation = new HashMap<String, TableInfo.Column>(3);
        _columnsAssetLocation.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // DESCRIPTION is not-null here because the CREATE TABLE declares it NOT NULL; dropping
        // that constraint in one place but not the other would fail validation.
        _columnsAssetLocation.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetLocation.put("AIS_LOCATION", new TableInfo.Column("AIS_LOCATION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetLocation = new TableInfo("AssetLocation", _columnsAssetLocation, _foreignKeysAssetLocation, _indicesAssetLocation);
        final TableInfo _existingAssetLocation = TableInfo.read(_db, "AssetLocation");
        if (!_infoAssetLocation.equals(_existingAssetLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "AssetLocation(com.dalrora.anep_inventory.Classes.AssetLocation).\n"
                  + " Expected:\n" + _infoAssetLocation + "\n"
                  + " Found:\n" + _existingAssetLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsPERIOD = new HashMap<String, TableInfo.Column>(3);
        _columnsPERIOD.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPERIOD.put("DATE_BEGIN", new TableInfo.Column("DATE_BEGIN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPERIOD.put("DATE_END", new TableInfo.Column("DATE_END", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPERIOD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPERIOD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPERIOD = new TableInfo("PERIOD", _columnsPERIOD, _foreignKeysPERIOD, _indicesPERIOD);
        final TableInfo _existingPERIOD = TableInfo.read(_db, "PERIOD");
        if (!_infoPERIOD.equals(_existingPERIOD)) {
          return new RoomOpenHelper.ValidationResult(false, "PERIOD(com.dalrora.anep_inventory.Classes.Period).\n"
                  + " Expected:\n" + _infoPERIOD + "\n"
                  + " Found:\n" + _existingPERIOD);
        }
        final HashMap<String, TableInfo.Column> _columnsPERSON = new HashMap<String, TableInfo.Column>(3);
        _columnsPERSON.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPERSON.put("CODE", new TableInfo.Column("CODE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPERSON.put("FULL_NAME", new TableInfo.Column("FULL_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPERSON = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPERSON = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPERSON = new TableInfo("PERSON", _columnsPERSON, _foreignKeysPERSON, _indicesPERSON);
        final TableInfo _existingPERSON = TableInfo.read(_db, "PERSON");
        if (!_infoPERSON.equals(_existingPERSON)) {
          return new RoomOpenHelper.ValidationResult(false, "PERSON(com.dalrora.anep_inventory.Classes.Person).\n"
                  + " Expected:\n" + _infoPERSON + "\n"
                  + " Found:\n" + _existingPERSON);
        }
        final HashMap<String, TableInfo.Column> _columnsASSIGN = new HashMap<String, TableInfo.Column>(7);
        _columnsASSIGN.put("CODE", new TableInfo.Column("CODE", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsASSIGN.put("LOCATION", new TableInfo.Column("LOCATION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsASSIGN.put("PERSON", new TableInfo.Column("PERSON", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // PERIOD has key position 2 and CODE has 1, matching PRIMARY KEY(`CODE`, `PERIOD`);
        // swapping the order in either place makes the comparison fail.
        _columnsASSIGN.put("PERIOD", new TableInfo.Column("PERIOD", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsASSIGN.put("USER_ID", new TableInfo.Column("USER_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsASSIGN.put("DATE_ASSIGNED", new TableInfo.Column("DATE_ASSIGNED", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsASSIGN.put("HAS_BEEN_ASSIGNED", new TableInfo.Column("HAS_BEEN_ASSIGNED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysASSIGN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesASSIGN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoASSIGN = new TableInfo("ASSIGN", _columnsASSIGN, _foreignKeysASSIGN, _indicesASSIGN);
        final TableInfo _existingASSIGN = TableInfo.read(_db, "ASSIGN");
        if (!_infoASSIGN.equals(_existingASSIGN)) {
          return new RoomOpenHelper.ValidationResult(false, "ASSIGN(com.dalrora.anep_inventory.Classes.Assign).\n"
                  + " Expected:\n" + _infoASSIGN + "\n"
                  + " Found:\n" + _existingASSIGN);
        }
        final HashMap<String, TableInfo.Column> _columnsUSERS = new HashMap<String, TableInfo.Column>(2);
        _columnsUSERS.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUSERS.put("USER_NAME", new TableInfo.Column("USER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUSERS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUSERS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUSERS = new TableInfo("USERS", _columnsUSERS, _foreignKeysUSERS, _indicesUSERS);
        final TableInfo _existingUSERS = TableInfo.read(_db, "USERS");
        if (!_infoUSERS.equals(_existingUSERS)) {
          return new RoomOpenHelper.ValidationResult(false, "USERS(com.dalrora.anep_inventory.Classes.AssetUser).\n"
                  + " Expected:\n" + _infoUSERS + "\n"
                  + " Found:\n" + _existingUSERS);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bee319ddf116d82c42aa0777b861209b", "69140f2cb0ae9a226470254e991e9554");
    // The file name and context come from the DatabaseConfiguration; the RoomOpenHelper built
    // above is attached as the callback that drives create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite helper implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so only the six plain tables listed below are tracked;
    // a table missing from this list would not trigger invalidation when written.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Asset","AssetLocation","PERIOD","PERSON","ASSIGN","USERS");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row runs on the calling thread, so the main thread is rejected up front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction; if any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the whole batch back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Asset`");
      _db.execSQL("DELETE FROM `AssetLocation`");
      _db.execSQL("DELETE FROM `PERIOD`");
      _db.execSQL("DELETE FROM `PERSON`");
      _db.execSQL("DELETE FROM `ASSIGN`");
      _db.execSQL("DELETE FROM `USERS`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, so they happen even after a failed delete; the
      // checkpoint moves any write-ahead log content into the main file before it is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when clearAllTables was
      // called from within an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AssetDAO assetDAO() {
    // Double-checked locking: the unsynchronized read serves the common case, and the second null
    // check inside the lock stops two threads that both saw null from creating two instances.
    if (_assetDAO != null) {
      return _assetDAO;
    } else {
      synchronized(this) {
        if(_assetDAO == null) {
          _assetDAO = new AssetDAO_Impl(this);
        }
        return _assetDAO;
      }
    }
  }

  @Override
  public AssignDAO assignDAO() {
    // Same lazy, single-instance pattern as assetDAO; the lock is this database object, shared by
    // all six getters.
    if (_assignDAO != null) {
      return _assignDAO;
    } else {
      synchronized(this) {
        if(_assignDAO == null) {
          _assignDAO = new AssignDAO_Impl(this);
        }
        return _assignDAO;
      }
    }
  }

  @Override
  public AssetLocationDAO assetLocationDAO() {
    if (_assetLocationDAO != null) {
      return _assetLocationDAO;
    } else {
      synchronized(this) {
        if(_assetLocationDAO == null) {
          // The DAO receives this database so its queries run through the same open helper and
          // transactions.
          _assetLocationDAO = new AssetLocationDAO_Impl(this);
        }
        return _assetLocationDAO;
      }
    }
  }

  @Override
  public PeriodDAO periodDAO() {
    if (_periodDAO != null) {
      return _periodDAO;
    } else {
      synchronized(this) {
        if(_periodDAO == null) {
          _periodDAO = new PeriodDAO_Impl(this);
        }
        return _periodDAO;
      }
    }
  }

  @Override
  public PersonDAO personDAO() {
    if (_personDAO != null) {
      return _personDAO;
    } else {
      synchronized(this) {
        if(_personDAO == null) {
          _personDAO = new PersonDAO_Impl(this);
        }
        return _personDAO;
      }
    }
  }

  @Override
  public AssetUserDAO assetUserDAO() {
    if (_assetUserDAO != null) {
      return _assetUserDAO;
    } else {
      synchronized(this) {
        if(_assetUserDAO == null) {
          // This getter caches into _assetUserDAO; the USERS table is the one validated under the
          // AssetUser entity name.
          _assetUserDAO = new AssetUserDAO_Impl(this);
        }
        return _assetUserDAO;
      }
    }
  }
}
