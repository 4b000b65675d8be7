/*
 * Sorts the list activity's task fragment by a fixed sort type. The sort runs only while the
 * fragment is added, so a run after it is detached does nothing.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.TaskListFragment;

import evlaria.models.tasks.SortType;

public final class SortTasksAction implements TaskListFragment.SafeAction {

  public final BaseTasksListActivity activity;
  public final SortType sortType;

  public SortTasksAction(BaseTasksListActivity activity, SortType sortType) {
    this.activity = activity;
    this.sortType = sortType;
  }

  @Override
  public final void run() {
    if (activity.taskListFragment.isAdded()) {
      activity.taskListFragment.sort(sortType);
    }
  }
}
