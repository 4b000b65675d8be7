/*
 * Reports a query with no bind arguments to the QueryCallback held in field b of the given c_2,
 * wrapped as a Runnable so the call can be posted to an executor.
 */
package app.database;

import java.util.ArrayList;
import java.util.Collections;

public final class EmptyQueryRunnable implements Runnable {


    public final androidx.room.c_2 callback;
    public final String sql;

    public final int kind;
    public EmptyQueryRunnable(androidx.room.c_2 con, String sql, int i) {
        this.kind = i;
        this.callback = con;
        this.sql = sql;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 passes an immutable empty list and any other kind a new mutable empty one, so the
        // callback sees zero arguments either way.
        switch (kind) {
            case 0:
                androidx.room.c_2 con = this.callback;
                con.b.onQuery(this.sql, Collections.emptyList());
                break;
            default:
                androidx.room.c_2 con2 = this.callback;
                con2.b.onQuery(this.sql, new ArrayList(0));
        }
    }
}
