/*
 * Refreshes the task list. It updates the sorting UI, sorts again by the app's last saved sorting
 * type, and then picks the list background color according to whether the user is on shift.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.R;
import com.galvoria.client.ui.fragments.TaskListFragment;

public final class TaskListRefreshAction implements TaskListFragment.SafeAction {

    public final BaseTasksListActivity activity;

    public TaskListRefreshAction(BaseTasksListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setSortingUi();
        activity.sortTasks(activity.getApp().getLastTaskSortingType());
        activity.taskListFragment.setTaskListBackgroundColor(activity.isOnShift() ? R.color.task_list_bg_on_shift : R.color.task_list_bg_off_shift);
    }
}
