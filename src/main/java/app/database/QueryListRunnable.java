/*
 * Hands a prepared SQL string and its bind-argument list to the QueryCallback in field b of the
 * given c_2 when run, so reporting can be deferred to another thread.
 */
package app.database;

import java.util.List;

public final class QueryListRunnable implements Runnable {

  public final int kind;
    public final androidx.room.c_2 callback;
    public final String sql;
    public final List bindArgs;

    public QueryListRunnable(androidx.room.c_2 con, String sql, List list, int i) {
        this.kind = i;
        callback = con;
        this.sql = sql;
        this.bindArgs = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Either kind forwards the same sql and bindArgs; the list reference is passed on as
        // stored, so later changes to it are visible to the callback.
        switch (kind) {
            case 0:
                androidx.room.c_2 con = this.callback;
                QueryCallback queryer = con.b;
                queryer.onQuery(this.sql, this.bindArgs);
                break;
            default:
                androidx.room.c_2 con2 = this.callback;
                QueryCallback queryer2 = con2.b;
                queryer2.onQuery(this.sql, this.bindArgs);
        }
    }
}
