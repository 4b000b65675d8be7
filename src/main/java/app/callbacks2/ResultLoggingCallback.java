/*
 * Logs one of two results, chosen by mode: an automatic check-in result after a task start,
 * recorded as an arrived user action, or an inventory editing result after shift start, written to
 * the info log. The two static instances cover both modes.
 */
package app.callbacks2;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult;

import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.tasks.ArriveWaypointResult;

public final class ResultLoggingCallback implements ResultCallback {
    public final int mode;

    public static final ResultLoggingCallback autoCheckInLogger
        = new ResultLoggingCallback(0);

    public static final ResultLoggingCallback inventoryEditingLogger
        = new ResultLoggingCallback(1);

    public ResultLoggingCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {
        // Any mode other than 0 expects an InventoryEditingResult, so the argument type must match
        // the instance in use.
        switch (mode) {
            case 0:
                logAutoCheckInAsyncAfterTaskStart((ArriveWaypointResult) result);
                break;
            default:
                logFinishInventoryEditing((InventoryEditingResult) result);
                break;
        }
    }

    private void logAutoCheckInAsyncAfterTaskStart(ArriveWaypointResult result) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.arrived,
            "auto check in result after start task=" + result);
    }

    private void logFinishInventoryEditing(InventoryEditingResult result) {
        BringgLog.info("UpdateInventoryActivity",
            "finish inventory editing after shift start, result=" + result);
    }
}
