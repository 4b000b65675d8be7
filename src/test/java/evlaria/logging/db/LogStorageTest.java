/*
 * Exercises the Room log database and the hybrid log storage. Database steps run on one worker
 * thread, and each test collects the log text at every step into a single string, so one assert
 * checks the whole sequence. The hybrid test moves logs held in one memory store into another and
 * keeps writing.
 */
package evlaria.logging.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The persistent log store: trimming on overflow, dropping old rows, and the move out of memory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogStorageTest {

    /**
     * A single thread, so the database steps run one after another in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Room refuses database work on the main thread, so it runs on a worker like in the app. */
    private <T> T onWorker(Callable<T> work) throws Exception {
        // get blocks until the work is done and rethrows any failure wrapped in an
        // ExecutionException.
        return worker.submit(work).get();
    }

    /**
     * Joins each row's log text with a trailing ';', so an empty list gives an empty string.
     */
    private static String logs(List<LogBringg> rows) {
        StringBuilder text = new StringBuilder();
        for (LogBringg row : rows) {
            text.append(row.getLog()).append(';');
        }
        return text.toString();
    }

    @Test
    public void trimsByTimeOnlyWhenTheEstimatedSizeOverflowsAndDropsTheOlderHalf() throws Exception {
        LogRoomDB db = new LogRoomDB(RuntimeEnvironment.getApplication(), new byte[] {1});
        String result = onWorker(() -> {
            for (int i = 1; i <= 4; i++) {
                // Rows get times 1 to 4, so the cutoff at time 3 below splits them in half.
                db.insert(new LogBringg(0, "log" + i, i));
            }
            // 4 rows are estimated at 192 bytes: under 1000 nothing goes, under 100 rows before time 3 go
            db.deleteLogsIfOverflow(3, 1000);
            String kept = logs(db.getAllLog());
            db.deleteLogsIfOverflow(3, 100);
            String trimmed = logs(db.getAllLog());
            // With log3 and log4 left, clearOldLogs keeps only log4.
            db.clearOldLogs();
            // The three snapshots are joined with '|' so a single assert covers every step.
            return kept + "|" + trimmed + "|" + logs(db.getAllLog());
        });
        assertEquals("log1;log2;log3;log4;|log3;log4;|log4;", result);
    }

    @Test
    public void switchingStorageMovesTheLogsAndEmptiesTheOldStore() {
        LogMemoryStorage first = new LogMemoryStorage();
        // The hybrid writes into the store it is given until switchTo is called.
        LogHybridStorage hybrid = new LogHybridStorage(first);
        hybrid.add(new LogBringg(0, "a", 1));
        hybrid.add(new LogBringg(0, "b", 2));
        LogMemoryStorage second = new LogMemoryStorage();

        // switchTo moves a and b into the second store and empties the first. Later adds go to the
        // second store, which therefore reads a;b;c in insert order.
        hybrid.switchTo(second);
        hybrid.add(new LogBringg(0, "c", 3));

        assertEquals("a;b;c;", logs(second.getAllLog()));
        assertEquals(Arrays.asList(), first.getAllLog());
    }
}
