/*
 * Callback through which task-list rows report a chosen item, a late tap or a new task order, and
 * ask the host for grab, reorder and multi-select modes and the last known location.
 */
package com.galvoria.client.ui.adapters.tasklist;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.TaskComparable;
import evlaria.models.tasks.Task;

import java.util.List;

public interface TaskListCallback extends BreakClickListener {

  void onItemChosen(@NonNull TaskComparable task);

  boolean isGrabMode();

  boolean isAllowTaskReorder();

  boolean isMultiTaskSelectionEnabled();

  void onLateClicked(@NonNull Task task);

  void updateTasksPriority(@NonNull List<Task> tasks);

  @Nullable Location getLastLocation();
}
