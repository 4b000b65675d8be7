/*
 * Builds the open helper that creates, validates and opens the single LogBringg table for schema
 * version 1. It also tracks that table for invalidation and hands out one lazily created
 * LogBringgDao_Impl. When the file is first created, the table, Room's master table and the
 * identity hash are written. On every open the hash is checked, and the table's shape on disk is
 * compared with the expected one; a mismatch stops Room from using the file. Registered database
 * callbacks are told of create, open and destructive migration in list order.
 */
package evlaria.logging.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of {@link LogDataBase} (schema version 1, table LogBringg), written in the
 * form Room's annotation processor gives, as for the request database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDataBase_Impl extends LogDataBase {
  // Marked volatile so that the unsynchronized first read in logBringgDao sees a fully built DAO
  // published by another thread.
  private volatile LogBringgDao _logBringgDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version, so a version 1 file opens without
    // any migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps ids rising even after rows are deleted, so ORDER BY id stays in
        // creation order for getAll and removeOldLogs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LogBringg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log` TEXT NOT NULL, `timeCreated` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the one passed to the helper below, which compares it with the
        // stored value on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc349e2a3da3119452d5d9f8a35f11bb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the log table is dropped; the callbacks then receive onDestructiveMigration with
        // the same database.
        _db.execSQL("DROP TABLE IF EXISTS `LogBringg`");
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
        // mDatabase and the invalidation tracker are set up before any callback sees the opened
        // database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape is three NOT NULL columns with id as primary key position 1, and no
        // foreign keys or indexes; TableInfo.read gives the shape on disk.
        final HashMap<String, TableInfo.Column> _columnsLogBringg = new HashMap<String, TableInfo.Column>(3);
        _columnsLogBringg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogBringg.put("log", new TableInfo.Column("log", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogBringg.put("timeCreated", new TableInfo.Column("timeCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogBringg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogBringg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogBringg = new TableInfo("LogBringg", _columnsLogBringg, _foreignKeysLogBringg, _indicesLogBringg);
        final TableInfo _existingLogBringg = TableInfo.read(_db, "LogBringg");
        // Any difference, such as log becoming nullable, returns an invalid result that names the
        // expected and found shapes, and Room then throws instead of opening the file.
        if (! _infoLogBringg.equals(_existingLogBringg)) {
          return new RoomOpenHelper.ValidationResult(false, "LogBringg(evlaria.logging.db.LogBringg).\n"
                  + " Expected:\n" + _infoLogBringg + "\n"
                  + " Found:\n" + _existingLogBringg);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dc349e2a3da3119452d5d9f8a35f11bb", "dc349e2a3da3119452d5d9f8a35f11bb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LogBringg");
  }

  @Override
  public void clearAllTables() {
    // This is blocking work, so it refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LogBringg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete come a full WAL checkpoint and then VACUUM. SQLite cannot run VACUUM
      // inside a transaction, which is why inTransaction is checked first.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its entry is an empty list.
    _typeConvertersMap.put(LogBringgDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public LogBringgDao logBringgDao() {
    // Double-checked creation gives one DAO instance per database, built on the first call.
    if (_logBringgDao != null) {
      return _logBringgDao;
    } else {
      synchronized(this) {
        if(_logBringgDao == null) {
          _logBringgDao = new LogBringgDao_Impl(this);
        }
        return _logBringgDao;
      }
    }
  }
}
