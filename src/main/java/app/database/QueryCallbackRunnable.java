/*
 * Delivers a query's SQL text and its bound argument list to the QueryCallback in field b of the
 * given c_2, wrapped as a Runnable so the report can run later on an executor.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteQuery;

public final class QueryCallbackRunnable implements Runnable {

  public final int kind;
    public final androidx.room.c_2 callback;
    public final SupportSQLiteQuery query;
    public final QueryArgs args;

    public QueryCallbackRunnable(
      androidx.room.c_2 sharedSqliteStmt, SupportSQLiteQuery supportSQLiteQuery, QueryArgs queryArgs, int i) {
        kind = i;
    callback = sharedSqliteStmt;
    query = supportSQLiteQuery;
    args = queryArgs;
  }

  @Override // java.lang.Runnable
  public final void run() {
        // Both branches make the same call, so kind picks a branch but does not change what is
        // reported; the SQL is read from the query only when run executes.
        switch (kind) {
          case 0:
            {
              androidx.room.c_2 database = callback;
              QueryCallback queryCallback = database.b;
              queryCallback.onQuery(query.getSql(), args.args);
              return;
            }
          default:
            {
              androidx.room.c_2 database = callback;
              QueryCallback queryCallback = database.b;
              queryCallback.onQuery(query.getSql(), args.args);
            }
    }
  }
}
