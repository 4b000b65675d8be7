/*
 * Turns the outcome of a task-creation or long-running request into a task id and acts on it. The
 * outcome arrives either as a ResultReceiver result bundle through onReceiveResult or as a created
 * Task through onTaskCreated. handleTaskResult resolves the local task through the executor
 * listener's content manager and cancels that task's notification. It then either hands the id
 * straight to a top activity that implements OnLongProcessGroupTaskListener, or queues this object
 * in the actions holder and posts a persistent notification. resultBundle is shared state: it
 * keeps the last accepted data so that a later invoke() can replay it through onReceiveResult.
 */
package com.galvoria.client.long_process_request;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.connection.long_process_request.actions.LongProcessAction;
import evlaria.connection.long_process_request.actions.LongProcessActionsHolder;
import evlaria.models.tasks.Task;
import evlaria.tasks.CreateTaskCallback;

public class LongProcessActionGroupTask extends ResultReceiver implements LongProcessAction, CreateTaskCallback {

    public static final String EXTRA_PARAM_TASK_ID = "extra_task_id";
    public static final String TAG = "LongProcessActionGroupTask";
    public static final int RESULT_RECEIVER_SUCCESS = 0;
    public static final int RESULT_RECEIVER_ERROR = 1;

    @NonNull public final LongProcessActionsExecutorListener executorListener;
    /**
     * Last accepted result data, read by invoke() when the queued action is replayed;
     * onReceiveResult and onTaskCreated both write it.
     */
    public Bundle resultBundle;

    public interface OnLongProcessGroupTaskListener {
        void onLongProcessGroupTaskFinished(long taskId, int requestCode);
    }

    public interface LongProcessActionsExecutorListener {
        @Nullable Activity getTopActivity();
        @NonNull Context getContext();
        @NonNull ContentManager getContentManager();
        LongProcessActionsHolder getLongProcessActionsHolder();
    }

    public LongProcessActionGroupTask(@NonNull LongProcessActionsExecutorListener executorListener) {
        // The no-argument Handler binds to the Looper of the constructing thread, so construction
        // needs a thread with a Looper, and results sent to this receiver are posted back to that
        // thread.
        super(new Handler());
        this.executorListener = executorListener;
    }

    public final void handleTaskResult(long taskId) {
        // Bundle.getLong returns 0 for a missing key, so a bundle without EXTRA_PARAM_TASK_ID also
        // stops here.
        if (taskId == 0) {
            ActionMonitor.getInstance().onError(TAG, "onReceiveResult taskId == 0");
            return;
        }

        Task localTask = getLocalTask(taskId);
        // getLocalTask already falls back to the active task, so null here means the id matched
        // nothing and there is no active task either.
        if (localTask == null) {
            ActionMonitor.getInstance().onError(TAG, "onReceiveResult localTask = null, taskId = " + taskId);

            ToastUtil.showToast(executorListener.getTopActivity(),
                    BringgResources.INSTANCE.getString(R.string.this_task_is_no_longer_yours),
                    Toast.LENGTH_LONG);
            return;
        }

        // The notification id is the task id cast to int, the same cast used by notify below, so
        // cancel and post address the same slot; e.g. 4294967297L becomes 1.
        NotificationUtil.cancelNotification(executorListener.getContext(), (int) localTask.getId());

        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.group_mode_display_verify_details_alert);

        final Activity topActivity = executorListener.getTopActivity();
        // If the top activity listens, it is told directly with request code
        // REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED. Otherwise the action is queued in the holder to
        // be run later through invoke().
        if (topActivity instanceof OnLongProcessGroupTaskListener) {
            ((OnLongProcessGroupTaskListener) topActivity).onLongProcessGroupTaskFinished(localTask.getId(), Consts.RequestCodes.REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED);
        } else {
            // Queues this object; the holder later calls invoke(), which feeds resultBundle back
            // through onReceiveResult and re-enters this method.
            executorListener.getLongProcessActionsHolder().addAction(this);

            // Tapping opens TaskListActivity with action long_process_group_task_finished and the
            // task id under "taskId", so that screen can resume the flow.
            final Notification notification = NotificationUtil.generatePersistentNotification(
                    executorListener.getContext(),
                    R.drawable.ic_launcher_lollipop,
                    BringgResources.INSTANCE.getString(R.string.long_process_group_task_notification_title),
                    BringgResources.INSTANCE.getString(R.string.long_process_group_task_notification_message),
                    new Intent(executorListener.getContext(), TaskListActivity.class)
                            .setAction("long_process_group_task_finished")
                            .putExtra("taskId", localTask.getId())
                    , "process");

            NotificationUtil.notify(executorListener.getContext(), notification, (int) localTask.getId());
        }
    }

    @Nullable
    public Task getLocalTask(long taskId) {
        // A non-zero id is looked up first and falls back to the active task when it is not
        // stored; e.g. id 42 with no stored task 42 returns whatever task is active. A zero id
        // goes straight to the active task.
        if (taskId != 0) {
            final Task task = executorListener.getContentManager().getTaskById(taskId);
            return task == null
                    ? executorListener.getContentManager().getActiveTask() // falls back to the active task
                    : task;
        }

        return executorListener.getContentManager().getActiveTask();
    }

    @Override
    public void invoke() {
        // Replays the stored bundle as a success; if nothing was stored, the null check in
        // onReceiveResult logs and stops.
        onReceiveResult(RESULT_RECEIVER_SUCCESS, resultBundle);
    }

    @Override
    public void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
        // Only RESULT_RECEIVER_ERROR is rejected; every other code, including unknown values, is
        // handled as success.
        if (resultCode == RESULT_RECEIVER_ERROR) {
            ActionMonitor.getInstance().onError(TAG, "onReceiveResult resultCode = RESULT_RECEIVER_ERROR");
            return;
        }

        // Stored before the null check, so a null bundle replaces any earlier one and a later
        // invoke() replays null.
        resultBundle = resultData;

        if (resultData == null) {
            ActionMonitor.getInstance().onError(TAG, "onReceiveResult bundle = null");
            return;
        }

        final long taskId = resultData.getLong(EXTRA_PARAM_TASK_ID);
        handleTaskResult(taskId);
    }

    @Override
    public void onTaskCreated(@NonNull evlaria.models.Task task) {
        // Builds the same bundle shape that onReceiveResult stores, so a queued invoke() replays
        // this task id.
        resultBundle = new Bundle();
        resultBundle.putLong(EXTRA_PARAM_TASK_ID, task.getId());
        handleTaskResult(task.getId());
    }

    @Override
    public void onTaskCreationFailed(String message) {
        // A failure is only logged; resultBundle is left as it was and nothing is queued or
        // notified.
        ActionMonitor.getInstance().onError(TAG, "onReceiveResult resultCode = RESULT_RECEIVER_ERROR, message=" + message);
    }
}
