/*
 * Acts on the outcome of a task checkout in TaskActivity, branching on the result type. Required
 * actions open a mandatory-actions dialog, auto-checkout actions go back to the activity, and a
 * transportation choice is shown in the waypoint pager. On success the activity either finishes,
 * with a result code that picks the next task or suggests auto start, or moves to the next
 * waypoint's fragment. That move happens at once in the foreground and with a delay otherwise.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;

import evlaria.content.ResultCallback;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.Collection;
import java.util.Objects;

public final class TaskCheckoutResultCallback implements ResultCallback {

	public final TaskActivity activity;

	public final long taskId;

	public final Task task;

	public final Waypoint waypoint;

	@Override
	public final void onResult(Object obj) {
		TaskCheckoutResult result = (TaskCheckoutResult) obj;
		Objects.requireNonNull(activity);
		if (result instanceof TaskCheckoutResult.RequiredActions) {
			Collection<TaskActionItem> items = ((TaskCheckoutResult.RequiredActions) result).getRequiredActions();
			// An empty required-actions list does nothing. Otherwise the dialog gets a pending
			// callback built by createPendingActionCallbackForCheckoutAction for taskId.
			if (!items.isEmpty()) {
				activity.showActionsDialog(R.string.error_mandatory_actions_not_taken_dialog, items, false, activity.createPendingActionCallbackForCheckoutAction(null, taskId, true));
				return;
			}
			return;
		} else if (result instanceof TaskCheckoutResult.AutoCheckoutActions) {
			activity.onAutoCheckoutActions(((TaskCheckoutResult.AutoCheckoutActions) result).getAutoActions());
			return;
		} else if (result instanceof TaskCheckoutResult.SelectTransportation) {
			WaypointPagerFragment wayPointPagerFragment = activity.getWayPointPagerFragment();
			// With no waypoint pager fragment, the transportation step is dropped without any
			// message.
			if (wayPointPagerFragment != null) {
				TaskCheckoutResult.SelectTransportation selectTransportation = (TaskCheckoutResult.SelectTransportation) result;
				wayPointPagerFragment.showChooseActivityTypeView(selectTransportation.getTask().getId(), selectTransportation.getWaypoint().getId(), new CheckoutNextWayPointCallback(activity, task, waypoint));
				return;
			}
			return;
		} else if (result instanceof TaskCheckoutResult.Success) {
			TaskCheckoutResult.Success success = (TaskCheckoutResult.Success) result;
			evlaria.models.Task resultTask = success.getTask();
			evlaria.models.Waypoint nextWaypoint = success.getNextWaypoint();
			// The task counts as finished when it is done or has no next waypoint; for example, a
			// done task that still has a next waypoint finishes here.
			if (resultTask.isDone() || nextWaypoint == null) {
				if (activity.shouldProceedToNextOrder(resultTask.getId(), waypoint)) {
					Task nextOrActiveTaskInRoute = activity.getContentManager().getNextOrActiveTaskInRoute();
					if (nextOrActiveTaskInRoute != null) {
						// No result is set when the route has no next or active task, yet the
						// activity still finishes below.
						activity.setResult(TaskListActivity.RESULT_CODE_CHOOSE_NEXT_TASK, activity.getIntent().putExtra("taskId", nextOrActiveTaskInRoute.getId()));
					}
				} else if (activity.getConfig().shouldSuggestStart()) {
					activity.setResult(Consts.ResultCodes.RESULT_CODE_PROCEED_AUTO_START, activity.getIntent());
				}
				activity.finish();
			} else if (activity.isInForeground()) {
				activity.replaceWayPointFragment(task.getId(), nextWaypoint.getId());
			} else {
				activity.replaceWayPointFragmentWithDelay(task.getId(), nextWaypoint.getId());
			}
		}
	}

	public TaskCheckoutResultCallback(TaskActivity taskActivity, long taskId, Task task, Waypoint waypoint) {
		this.activity = taskActivity;
		this.taskId = taskId;
		this.task = task;
		this.waypoint = waypoint;
	}
}
