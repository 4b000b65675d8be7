/*
 * Supplies the Room database that RequestCacheDB builds for RequestDataBase. Its open helper
 * creates the WrappedRequest table and a room_master_table record, drops the table on destructive
 * migration, and on open checks that the existing table matches the expected ten columns. Create,
 * open and destructive-migration events are forwarded to the registered callbacks. It also tracks
 * changes to WrappedRequest, empties and compacts the file in clearAllTables, and hands out a
 * single lazily created RequestDao_Impl.
 */
package evlaria.storage.cachestorage.roomrequestdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDataBase_Impl extends RequestDataBase {
  public volatile RequestDao _requestDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1. The first of the two strings passed at the end
    // is the same value written into room_master_table at creation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column is the TEXT NOT NULL primary key that insert replaces on and delete
        // matches on. Primitive fields are NOT NULL, and strings, params and headers may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WrappedRequest` (`urlPath` TEXT, `method` TEXT, `params` TEXT, `headers` TEXT, `creationTimeStamp` INTEGER NOT NULL, `isRetry` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `allowRetry` INTEGER NOT NULL, `showLogs` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one identity row, however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46fcbf3784662896f6cbc3b6f26ea293')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the WrappedRequest table is dropped, and then each callback is told. RequestCacheDB
        // builds with fallbackToDestructiveMigration, so a version change with no migration path
        // can land here and discard every stored request.
        _db.execSQL("DROP TABLE IF EXISTS `WrappedRequest`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker and callbacks run, so they all see the
        // opened database.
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
        // This table has no FTS tables, but the sync triggers are dropped before any migration
        // step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns mirror the CREATE statement. The third argument is the NOT NULL flag,
        // and the fourth is the primary key position, which is 1 only for id.
        final HashMap<String, TableInfo.Column> _columnsWrappedRequest = new HashMap<String, TableInfo.Column>(10);
        _columnsWrappedRequest.put("urlPath", new TableInfo.Column("urlPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("creationTimeStamp", new TableInfo.Column("creationTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("isRetry", new TableInfo.Column("isRetry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("allowRetry", new TableInfo.Column("allowRetry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("showLogs", new TableInfo.Column("showLogs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWrappedRequest.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWrappedRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWrappedRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWrappedRequest = new TableInfo("WrappedRequest", _columnsWrappedRequest, _foreignKeysWrappedRequest, _indicesWrappedRequest);
        // The actual table is read from the file and compared with the expected description. On a
        // mismatch the result carries both descriptions, and opening fails.
        final TableInfo _existingWrappedRequest = TableInfo.read(_db, "WrappedRequest");
        if (! _infoWrappedRequest.equals(_existingWrappedRequest)) {
          return new RoomOpenHelper.ValidationResult(false, "WrappedRequest(evlaria.connection.http.models.WrappedRequest).\n"
                  + " Expected:\n" + _infoWrappedRequest + "\n"
                  + " Found:\n" + _existingWrappedRequest);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "46fcbf3784662896f6cbc3b6f26ea293", "548e028413dca29fd69f6876c1957c2e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, change tracking covers the WrappedRequest table only.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WrappedRequest");
  }

  @Override
  public void clearAllTables() {
    // This refuses to run on the main thread because it opens a writable database and performs
    // blocking work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WrappedRequest`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint runs after the delete is committed or rolled back. VACUUM then runs
      // only outside a transaction, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestDao.class, RequestDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking on the volatile field creates at most one RequestDao_Impl per database.
  // Later calls skip the lock.
  @Override
  public RequestDao requestDao() {
    if (_requestDao != null) {
      return _requestDao;
    } else {
      synchronized(this) {
        if(_requestDao == null) {
          _requestDao = new RequestDao_Impl(this);
        }
        return _requestDao;
      }
    }
  }
}
