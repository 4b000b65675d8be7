/*
 * Runs on the Timer's thread and only calls flush, so the reporter's flush runs on that thread
 * rather than the caller's.
 */
package reporting;

import evlaria.util.BatchReporter;

import java.util.TimerTask;

/**
 * Timer task that flushes the items a batch reporter is holding once its flush delay has passed.
 */
public class FlushTask extends TimerTask {
    public final BatchReporter<?> batchReporter;

    public FlushTask(BatchReporter<?> batchReporter) {
        this.batchReporter = batchReporter;
    }

    @Override
    public void run() {
        batchReporter.flush();
    }
}
