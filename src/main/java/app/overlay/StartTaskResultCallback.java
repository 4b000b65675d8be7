/*
 * Result callback for starting a task from a notification. It casts the result to
 * AppTaskStartResult, broadcasts the task id locally on success and logs an analytics event either
 * way.
 */
package app.overlay;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;

import evlaria.content.ResultCallback;

public final class StartTaskResultCallback implements ResultCallback {
    public final long taskId;

    @Override
    public final void onResult(Object resultObject) {
        // Any other result type throws ClassCastException here, before anything is sent or logged.
        AppTaskStartResult result = (AppTaskStartResult) resultObject;
        boolean success = result instanceof AppTaskStartResult.Success;
        if (success) {
            // Sent through LocalBroadcastManager, so only receivers in this process see it; the
            // task id travels as the long extra "taskId".
            LocalBroadcastManager.getInstance(BringgApp.getInstance()).sendBroadcast((new Intent("ACTION_TASK_STARTED_FROM_NOTIFICATION")).putExtra("taskId", taskId));
        }

        Analytics.INSTANCE.log((new AnalyticsEvent("notification_action_start_task"))
                .withParameter("success", success)
                .withParameter("result", result));
    }

    public StartTaskResultCallback(long taskId) {
        this.taskId = taskId;
    }
}
