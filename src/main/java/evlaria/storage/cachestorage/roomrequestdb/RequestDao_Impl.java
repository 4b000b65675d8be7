/*
 * Maps WrappedRequest objects to rows of the WrappedRequest table and back, serving the four
 * RequestDao operations. insert, delete and clearAll each run one statement inside their own
 * transaction, which is committed only if the statement returns and is always ended in a finally
 * block. getAll reads every row ordered by creationTimeStamp and rebuilds a WrappedRequest per row
 * through its setters. The two converter fields are shared by the insert binding and the getAll
 * reading, so params and headers are stored as text and parsed back the same way.
 */
package evlaria.storage.cachestorage.roomrequestdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.JsonElement;

import evlaria.connection.http.models.WrappedRequest;
import evlaria.storage.cachestorage.roomrequestdb.converters.RoomJsonElementConverter;
import evlaria.storage.cachestorage.roomrequestdb.converters.RoomMapConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDao_Impl implements RequestDao {
  public final RoomJsonElementConverter jsonConverter = new RoomJsonElementConverter();

  public final RoomMapConverter mapConverter = new RoomMapConverter();

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WrappedRequest> __insertionAdapterOfWrappedRequest;

  public final EntityDeletionOrUpdateAdapter<WrappedRequest> __deletionAdapterOfWrappedRequest;

  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  public RequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWrappedRequest = new EntityInsertionAdapter<WrappedRequest>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 10 used in bind below. OR REPLACE
        // means a second insert with an id already present overwrites that row instead of failing,
        // so inserting the same id twice leaves one row holding the second values.
        return "INSERT OR REPLACE INTO `WrappedRequest` (`urlPath`,`method`,`params`,`headers`,`creationTimeStamp`,`isRetry`,`retryCount`,`allowRetry`,`showLogs`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WrappedRequest value) {
        // Nullable text fields are bound as SQL NULL, so bindString only ever receives a non-null
        // value.
        if (value.getUrlPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlPath());
        }
        if (value.getMethod() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMethod());
        }
        final String _tmp;
        // params is stored as text produced by jsonConverter, and a null result is stored as NULL.
        // getAll hands that text back to the same converter.
        _tmp = jsonConverter.jsonElementToString(value.getParams());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = mapConverter.mapToString(value.getHeaders());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // creationTimeStamp is a primitive long in a NOT NULL column, and getAll sorts by it, so
        // it sets the replay order of stored requests.
        stmt.bindLong(5, value.getCreationTimeStamp());
        final int _tmp_2;
        // Booleans are stored as 1 or 0, and getAll reads any nonzero value as true.
        _tmp_2 = value.isRetry() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        stmt.bindLong(7, value.getRetryCount());
        final int _tmp_3;
        _tmp_3 = value.isAllowRetry() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowLogs() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        // The schema declares id as a NOT NULL primary key, so the NULL branch cannot produce a
        // stored row.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getId());
        }
      }
    };
    this.__deletionAdapterOfWrappedRequest = new EntityDeletionOrUpdateAdapter<WrappedRequest>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed request play no part. A
        // request whose id has no row deletes nothing.
        return "DELETE FROM `WrappedRequest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WrappedRequest value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // One prepared statement is reused across clearAll calls through acquire and release.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WrappedRequest";
        return _query;
      }
    };
  }

  @Override
  public long insert(final WrappedRequest wrappedRequest) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction rolls the
    // insert back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      long _result = __insertionAdapterOfWrappedRequest.insertAndReturnId(wrappedRequest);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WrappedRequest wrappedRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWrappedRequest.handle(wrappedRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // only after the transaction ends, so the next clearAll call can reuse it even after a
    // failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<WrappedRequest> getAll() {
    final String _sql = "SELECT * FROM WrappedRequest ORDER BY creationTimeStamp";
    // The query takes zero bind arguments because the SQL is fixed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name rather than assumed. A missing column throws
      // before any row is read.
      final int _cursorIndexOfUrlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPath");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      final int _cursorIndexOfCreationTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimeStamp");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "isRetry");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
      final int _cursorIndexOfAllowRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRetry");
      final int _cursorIndexOfShowLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "showLogs");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the row count up front, so an empty table returns an empty list,
      // never null.
      final List<WrappedRequest> _result = new ArrayList<WrappedRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WrappedRequest _item;
        _item = new WrappedRequest();
        final String _tmpUrlPath;
        if (_cursor.isNull(_cursorIndexOfUrlPath)) {
          _tmpUrlPath = null;
        } else {
          _tmpUrlPath = _cursor.getString(_cursorIndexOfUrlPath);
        }
        _item.setUrlPath(_tmpUrlPath);
        final String _tmpMethod;
        if (_cursor.isNull(_cursorIndexOfMethod)) {
          _tmpMethod = null;
        } else {
          _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
        }
        _item.setMethod(_tmpMethod);
        final JsonElement _tmpParams;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfParams);
        }
        // A NULL params cell is passed to the converter as null, so what the item ends up holding
        // depends on that converter.
        _tmpParams = jsonConverter.stringToJsonElement(_tmp);
        _item.setParams(_tmpParams);
        final Map<String, String> _tmpHeaders;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHeaders)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHeaders);
        }
        // headers goes through mapConverter the same way params goes through jsonConverter.
        _tmpHeaders = mapConverter.stringToMap(_tmp_1);
        _item.setHeaders(_tmpHeaders);
        final long _tmpCreationTimeStamp;
        _tmpCreationTimeStamp = _cursor.getLong(_cursorIndexOfCreationTimeStamp);
        _item.setCreationTimeStamp(_tmpCreationTimeStamp);
        final boolean _tmpRetry;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRetry);
        _tmpRetry = _tmp_2 != 0;
        _item.setRetry(_tmpRetry);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item.setRetryCount(_tmpRetryCount);
        final boolean _tmpAllowRetry;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowRetry);
        _tmpAllowRetry = _tmp_3 != 0;
        _item.setAllowRetry(_tmpAllowRetry);
        final boolean _tmpShowLogs;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowLogs);
        _tmpShowLogs = _tmp_4 != 0;
        _item.setShowLogs(_tmpShowLogs);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The empty list is what RequestDataBase_Impl registers for RequestDao in
  // getRequiredTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
