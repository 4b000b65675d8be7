/*
 * Lists the driver's future tasks fetched from the server, reusing the base task list screen with
 * reordering, merging and multi-selection switched off and the shift callbacks left as no-ops.
 * onCreate reads the planning-done flag and starts the fetch through doWhenOnShift. The fetch
 * callbacks then mark each task as future, replace the local list, and push it to the list view.
 * getTasksFromCache serves that local list, so any refresh before the fetch completes sees an
 * empty list.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.connection.http.callbacks.FetchFutureTasksCallback;
import evlaria.models.Break;
import evlaria.models.TasksAndBreaks;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FutureTasksActivity extends BaseTasksListActivity implements FetchFutureTasksCallback {

    public static final int ZERO = 0;
    /**
     * Replaced with a new list on each successful fetch; sortTasks reorders it in place.
     */
    public List<Task> tasks = new ArrayList<>();

    // When set to true, the planning done event is cleared when the activity is destroyed
    public boolean planningDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            planningDone = intent.getBooleanExtra("planning done", false);
        }

        getTasksFromRemote();
    }

    @Override
    public void onDestroy() {
        if (planningDone) {
            getStateManager().clearPlanningDoneEvent();
        }
        super.onDestroy();
    }

    @Override
    public void getTasksFromRemote() {
        // The fetch runs only once the user is on shift.
        doWhenOnShift(new ShiftExecutable(this));
    }

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public List<Task> getTasksFromCache() {
        return tasks;
    }

    @Override
    public void endShift() {
        // no-op
    }

    @Override
    public void handleShiftStartFailed() {
        // no-op
    }

    @Override
    public List<Break> getBreaksFromCache() {
        return Collections.emptyList();
    }

    @Override
    public void setShiftUiState(final boolean shiftState) {
        // no-op
    }

    @Override
    public boolean onTaskStarted(@NonNull final Task task) {
        return false;
    }

    @Override
    public boolean isAllowTaskReorder() {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_future_tasks);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the local list on each resume without fetching again.
        refreshTaskAndBreakListFromCache();
    }

    @Override
    public void onTaskChosen(@NonNull final Task task) {
        // Marks the task as active before opening TaskActivity with its id under "taskId".
        getContentManager().setActiveTask(task);
        startActivity(new Intent(FutureTasksActivity.this, TaskActivity.class).putExtra("taskId", task.getId()));
    }

    @Override
    public void disableMultiSelection() {
        // no-op
    }

    @Override
    public void navigateToCurrentOrders() {
        onBackPressed();
        finish();
    }

    @Override
    public boolean isMultiTaskSelectionEnabled() {
        return false;
    }

    @Override
    public void sortTasks(@NonNull final SortType sortType) {
        // Passes the app's last location to the comparator along with the sort type.
        Collections.sort(tasks, new TaskComparator(sortType, getApp().getLastLocation()));
    }

    @Override
    public void displayMergeConfirmationDialog(@NonNull final Collection<Long> taskIds) {
        // no-op
    }

    @Override
    public void onFetchFutureTasksSuccess(@NonNull Collection<? extends Task> tasksFromServer) {
        showProgress(false);

        // Every fetched task is flagged as future before it is shown, and the list carries no
        // breaks.
        for (final Task task : tasksFromServer) {
            task.setFuture(true);
        }

        tasks = new ArrayList<>(tasksFromServer);
        updateList(new TasksAndBreaks(tasks, Collections.emptyList()));

        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.screen_future, "tasks size: " + tasks.size());
        // An empty result shows a toast. It also closes the screen, but only when the screen was
        // opened with the planning-done flag.
        if (tasks.isEmpty()) {
            ToastUtil.showToast(this, R.string.message_no_future_tasks, Toast.LENGTH_SHORT);
            if (planningDone) {
                finish();
            }
        }
    }

    @Override
    public void onFetchFutureTasksFailedError(int errorCode, String errorMessage) {
        ActionMonitor.getInstance().onError("FutureTasksActivity", "failed to fetch future tasks, errorCode:" + errorCode +" reason: "+errorMessage);
        // A failure only logs and hides progress; the current list stays as it was.
        showProgress(false);
    }
}
