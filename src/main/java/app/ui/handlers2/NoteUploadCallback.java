/*
 * Receives the result of a note upload for one task and way point. It logs the result through
 * ActionMonitor and, on success, tells the pending action callback that the action is done.
 */
package app.ui.handlers2;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.interfaces.PendingActionCallback;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.NoteResult;

public final class NoteUploadCallback implements ResultCallback {
    public final long taskId;
    public final long wayPointId;
    public final PendingActionCallback callback;

    public NoteUploadCallback(long taskId, long wayPointId, PendingActionCallback pendingActionCallback) {
        this.taskId = taskId;
        this.wayPointId = wayPointId;
        this.callback = pendingActionCallback;
    }

    @Override
    public final void onResult(Object result) {
        NoteResult noteResult = (NoteResult) result;
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.note_result, "upload note taskId=" + taskId + ", wayPointId=" + wayPointId + ", result=" + noteResult);
        // The log entry is written for every result, but onActionDone runs only when a callback
        // was given and the upload succeeded.
        if (callback != null && noteResult.getSuccess()) {
            callback.onActionDone();
        }
    }
}
