/*
 * Acts as a two-stage mapper for SQLiteEventStore that yields a TimeWindow from the stored last
 * metrics upload time to endMs. Kind 0 takes a database, runs the query and passes the cursor to
 * SQLiteEventStore.e together with a kind 1 mapper carrying the same endMs.
 */
package transport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

public final class TimeWindowMapper implements SQLiteEventStore.b_2 {
    // 0: query the last metrics upload time; otherwise: map the cursor row to a time window
    public final int kind;
    /**
     * This value is used as the window end without change.
     */
    public final long endMs;

    public TimeWindowMapper(long endMs, int kind) {
        this.kind = kind;
        this.endMs = endMs;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$b_2
    public final Object apply(Object input) {
        switch (kind) {
            case 0: {

                long endMs = this.endMs;

                SQLiteDatabase database = (SQLiteDatabase) input;

                Encoding encoding = SQLiteEventStore.f;

                return (TimeWindow) SQLiteEventStore.e(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new TimeWindowMapper(endMs, 1));
            }

            default: {
                long endMs = this.endMs;
                Cursor cursor = (Cursor) input;

                Encoding encoding = SQLiteEventStore.f;

                // A new cursor sits before its first row, so this call moves to the single row the
                // LIMIT 1 query returns.
                cursor.moveToNext();

                // Column 0 is last_metrics_upload_ms, the only column selected.
                return TimeWindow.newBuilder().setStartMs(cursor.getLong(0)).setEndMs(endMs).build();
            }

        }
    }
}
