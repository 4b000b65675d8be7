/*
 * Receives the result of looking up a task by a scanned barcode and routes it back to the scan
 * activity. When a task is found, the activity gets the task and a ScanData rebuilt from the
 * stored barcode, manual flag and timestamp. Otherwise the whole result is logged as a failed
 * scan, and only a TASK_NOT_FOUND error continues to the no-task path.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.FindTaskResult;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;

public final class DrawerScanResultCallback implements ResultCallback<FindTaskResult> {

    public final DrawerScanActivity activity;
    public final String barcode;
    public final boolean isManual;
    public final long timestamp;

    public DrawerScanResultCallback(DrawerScanActivity activity, String barcode, boolean isManual, long timestamp) {
        this.activity = activity;
        this.barcode = barcode;
        this.isManual = isManual;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(FindTaskResult findTaskResult) {
        Task task = findTaskResult.getTask();
        if (task != null) {
            activity.onItemScannedWithMatchingTask(new ScanData(barcode, isManual, null, timestamp), task);
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "result= " + findTaskResult);
            // Any other error, or no error at all, is logged and the activity is not called back.
            if (FindTaskResult.Error.TASK_NOT_FOUND == findTaskResult.getError()) {
                activity.onItemScannedWithoutTask(barcode, isManual, null, timestamp);
            }
        }
    }
}
