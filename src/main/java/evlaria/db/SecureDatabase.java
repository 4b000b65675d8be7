package evlaria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * {@link SecureDatabase} defines an encrypted database.
 */
public class SecureDatabase {
  @NonNull
  public final String databaseName;
  @NonNull
  public final SQLiteOpenHelper openHelper;
  public SQLiteDatabase database;

  /**
   * The database stays unavailable until init is called with a key; every wrapper returns -1 or
   * null before then.
   */
  public SecureDatabase(@NonNull SQLiteOpenHelper openHelper, @NonNull String databaseName) {
    this.openHelper = openHelper;
    this.databaseName = databaseName;
  }

  @NonNull
  public static String arrayToString(@NonNull Collection<?> ids) {
    JSONArray jsonArray = new JSONArray();
    for (Object id : ids) {
      jsonArray.put(id);
    }
    return jsonArray.toString();
  }

  /**
   * Closes database and its resources.
   */
  public synchronized void close() {
    // The field is cleared first so that getWritableDB returns null to other callers while the
    // helper and handle are being closed.
    SQLiteDatabase databaseReference = database;
    database = null;
    if (databaseReference != null) {
      openHelper.close();
      if (databaseReference.isOpen()) {
        databaseReference.close();
      }
    }
  }

  /**
   * Deletes rows from table.
   * @param tableName Table name.
   * @param selection Condition sequence.
   * @param selectionArgs Condition sequence arguments.
   * @return number of rows affected.
   */
  public long delete(@NonNull String tableName, @Nullable String selection, @Nullable String[] selectionArgs) {
    try {
      final SQLiteDatabase db = getWritableDB();
      if (null == db) {
        BringgLog.error("SecureDatabase", "db delete error, db is not available");
        return -1;
      }
      // Each write runs in its own transaction. If the delete throws, the transaction is ended
      // and the catch returns -1.
      db.beginTransaction();
      try {
        final long rowsAffected = db.delete(tableName, selection, selectionArgs);
        db.setTransactionSuccessful();
        return rowsAffected;
      } finally {
        db.endTransaction();
      }
    } catch (Throwable throwable) {
      BringgLog.error("SecureDatabase", "db delete error, tableName=" + tableName + ", selection=" + selection +
          ", args=" + Arrays.toString(selectionArgs) + ", error=" + Utils.stackTraceToString(throwable));
      return -1;
    }
  }

  @Nullable
  public SQLiteDatabase getReadableDB() {
    // Reads share the single handle opened by init, so a readable handle is never separate from
    // the writable one.
    return getWritableDB();
  }

  /**
   * Gets {@link SQLiteDatabase} in which read and write operations takes place.
   * @return Writable {@link SQLiteDatabase}.
   */
  @Nullable
  public synchronized SQLiteDatabase getWritableDB() {
    return database;
  }

  /**
   * Initialise the database.
   * @param key to open the database with.
   */
  public void init(@NonNull String key) {
    // Not synchronized, unlike getWritableDB and close. The key must match the one the file was
    // created with, or opening fails.
    database = openHelper.getWritableDatabase(key);
  }

  /**
   * Wrapping of {@link SQLiteDatabase#insertWithOnConflict(String, String, ContentValues, int)}.
   * @param table Table name.
   * @param values Data {@link ContentValues} to insert.
   * @return Row id.
   */
  public long insert(@NonNull String table, @NonNull ContentValues values) {
    try {
      final SQLiteDatabase db = getWritableDB();
      if (null == db) {
        BringgLog.error("SecureDatabase", "db insert error, db is not available");
        return -1;
      }
      db.beginTransaction();
      try {
        // CONFLICT_REPLACE makes an insert with an existing key replace that row instead of failing,
        // so repeated saves overwrite.
        final long insertedRow = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        return insertedRow;
      } finally {
        db.endTransaction();
      }
    } catch (Throwable throwable) {
      BringgLog.error("SecureDatabase", "db query error, tableName=" + table +
          ", error=" + Utils.stackTraceToString(throwable));
      return -1;
    }
  }

  /**
   * Verify database existence.
   * @return If database file exists.
   */
  public synchronized boolean isDbExist(@NonNull Context context) {
    // Checks the fixed file name "bringg_db", not databaseName, so the result can differ when the
    // two names disagree.
    return context.getDatabasePath("bringg_db").exists();
  }

  /**
   * Wrapping of {@link SQLiteDatabase#query(String, String[], String, String[], String, String, String)}
   * with no grouping and no having.
   * @param table table name.
   * @param columns projection to select.
   * @param selection Condition sequence.
   * @param selectionArgs Condition sequence arguments.
   * @param sortOrder Sort order.
   * @return {@link Cursor}
   */
  @Nullable
  public Cursor query(@NonNull String table, @Nullable String[] columns, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    try {
      final SQLiteDatabase db = getReadableDB();
      if (null == db) {
        BringgLog.error("SecureDatabase", "db query error, db is not available");
        return null;
      }
      // The caller owns the returned cursor and must close it. Null means either no open database
      // or a failed query.
      return db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
    } catch (Throwable throwable) {
      BringgLog.error("SecureDatabase", "db query error, tableName=" + table + ", selection=" + selection +
          ", args=" + Arrays.toString(selectionArgs) + ", error=" + Utils.stackTraceToString(throwable));
    }
    return null;
  }

  /**
   * Wrapping of {@link SQLiteDatabase#rawQuery(String, String[])}.
   * @param query Raw query.
   * @return {@link Cursor}
   */
  @Nullable
  public Cursor rawQuery(@NonNull String query) {
    try {
      final SQLiteDatabase db = getReadableDB();
      if (null == db) {
        BringgLog.error("SecureDatabase", "db raw query error, db is not available");
        return null;
      }
      // The query runs with no bound arguments, so any values must already be part of the SQL
      // text.
      return db.rawQuery(query, null);
    } catch (Throwable throwable) {
      BringgLog.error("SecureDatabase", "db raw query error, query=" + query +
          ", error=" + Utils.stackTraceToString(throwable));
    }
    return null;
  }

  /**
   * @param string string representing json array.
   * @return a {@link Collection} of Long represented by {@param string}.
   */
  public Collection<Long> stringToLongList(@NonNull String string) {
    LinkedList<Long> result = new LinkedList<>();
    try {
      JSONArray array = new JSONArray(string);
      for (int i = 0; i < array.length(); ++i) {
        result.add(array.getLong(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Update records in the table.
   * @param table Table name.
   * @param values Data {@link ContentValues} to insert.
   * @param selection Condition sequence.
   * @param selectionArgs Condition sequence arguments.
   * @return number of rows affected.
   */
  public long update(@NonNull String table, @NonNull ContentValues values, @NonNull String selection, @NonNull String[] selectionArgs) {
    try {
      final SQLiteDatabase db = getWritableDB();
      if (null == db) {
        BringgLog.error("SecureDatabase", "db update error, db is not available");
        return -1;
      }
      db.beginTransaction();
      try {
        // Returns the number of matched rows, or -1 when there is no open database or the update
        // throws.
        long rowCount = db.update(table, values, selection, selectionArgs);
        db.setTransactionSuccessful();
        return rowCount;
      } finally {
        db.endTransaction();
      }
    } catch (Throwable throwable) {
      BringgLog.error("SecureDatabase", "db update error, tableName=" + table + ", selection=" + selection +
          ", args=" + Arrays.toString(selectionArgs) + ", error=" + Utils.stackTraceToString(throwable));
    }
    return -1;
  }

  /**
   * Delete the database and all its data.
   */
  public void delete(@NonNull Context context) {
    synchronized (this) {
      // The connection is closed before the file is deleted so that no open handle still points at
      // the removed database.
      close();
      final String name = databaseName;
      synchronized (this) {
        context.deleteDatabase(name);
      }
    }
  }
}
