/*
 * Implements each DAO call on the RoomDatabase it is given. Every write runs inside a Room
 * transaction that is committed only when setTransactionSuccessful is reached, so a failing
 * statement leaves the table unchanged. The three delete queries are prepared once as
 * SharedSQLiteStatements, acquired for each call and released in a finally block. Reads acquire a
 * RoomSQLiteQuery and close their cursor and statement themselves. Every entry point first asserts
 * that it is not called inside a suspending transaction.
 */
package evlaria.logging.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of {@link LogBringgDao}, written in the form Room's annotation processor
 * gives, as for the request DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogBringgDao_Impl implements LogBringgDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogBringg> __insertionAdapterOfLogBringg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTimeCreated;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveOldLogs;

  public LogBringgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id, log and timeCreated in the column order of the INSERT. Because of INSERT OR ABORT,
    // an explicit id that already exists makes the insert fail instead of replacing the row.
    this.__insertionAdapterOfLogBringg = new EntityInsertionAdapter<LogBringg>(__db) {
      @Override
      public String createQuery() {
        // id 0 binds as NULL so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `LogBringg` (`id`,`log`,`timeCreated`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogBringg value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getLog());
        stmt.bindLong(3, value.getTimeCreated());
      }
    };
    this.__preparedStmtOfDeleteByTimeCreated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LogBringg WHERE timeCreated < ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LogBringg";
      }
    };
    this.__preparedStmtOfRemoveOldLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LogBringg WHERE id IN (SELECT id FROM LogBringg ORDER BY id LIMIT (SELECT COUNT(*) / 2 FROM LogBringg))";
      }
    };
  }

  @Override
  public void insert(final LogBringg logBringg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure here throws past setTransactionSuccessful, so endTransaction rolls the insert
      // back.
      __insertionAdapterOfLogBringg.insert(logBringg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTimeCreated(final long timeCreated) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTimeCreated.acquire();
    _stmt.bindLong(1, timeCreated);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released even when the delete fails, so the next call can acquire it
      // again.
      __preparedStmtOfDeleteByTimeCreated.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    execute(__preparedStmtOfClearAll);
  }

  @Override
  public void removeOldLogs() {
    // Deletes COUNT/2 rows with the lowest ids, using integer division: 7 rows lose 3, and a
    // single row loses none.
    execute(__preparedStmtOfRemoveOldLogs);
  }

  // The shared path of clearAll and removeOldLogs, whose statements take no arguments; it follows
  // the same transaction and release pattern as deleteByTimeCreated.
  private void execute(SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public List<LogBringg> getAll() {
    // The query has no bound arguments, so it is acquired with 0 parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LogBringg ORDER BY id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, throwing if the table lacks a column, and are
      // then reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "timeCreated");
      // The list is sized to the cursor's row count; an empty table gives an empty list, never
      // null.
      final List<LogBringg> _result = new ArrayList<LogBringg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new LogBringg(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfLog),
            _cursor.getLong(_cursorIndexOfTimeCreated)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getNumberOfRows() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM LogBringg", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
