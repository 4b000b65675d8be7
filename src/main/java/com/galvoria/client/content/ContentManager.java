/*
 * Serves as the task-facing entry point of the client: it passes most queries and mutations to
 * tasksContentManager and its memory, storage, callback and app. It adds its own logic for picking
 * the next task, the closest waypoint, the highest-priority task, payments and merging server task
 * lists. configProvider, reactiveClient, stateManager and lastLocationProvider are shared fields
 * filled by init after construction. Methods that read them, such as sorting, next-task selection,
 * history, feedback and list updates, need init to have run first.
 */
package com.galvoria.client.content;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.galvoria.client.content.feedback.FeedbackSender;
import com.galvoria.client.content.history.HistoryProvider;
import com.galvoria.client.controllers.AlertManager;
import com.galvoria.client.controllers.InitProgressCallback;
import com.galvoria.client.controllers.ReactiveSDKClient;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.controllers.TaskStatusCallback;
import com.stripe.android.model.Token;

import callbacks.AlertOrFieldPredicate;

import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;
import evlaria.models.NoteData;
import evlaria.models.TasksAndBreaks;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LocationWaypointProvider;
import evlaria.shift.Shift;
import evlaria.storage.db.TaskStorage;
import evlaria.tasks.TaskMemoryStorage;
import evlaria.util.LocationUtil;

import app.dispatch.SortComparator;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ContentManager implements TaskStorage, HistoryProvider, FeedbackSender, LocationWaypointProvider, TaskMemoryStorage {
	private static final String TAG = "ContentManager";
	public static final String ACTION_TASK_REJECTED = "com.galvoria.client.ACTION_TASK_REJECTED";
	public static final String ACTION_TASK_POSTPONED = "com.galvoria.client.ACTION_TASK_POSTPONED";
	public static final String ACTION_TASK_STARTED = "com.galvoria.client.ACTION_TASK_STARTED";
	public static final String ACTION_CHECKED_IN = "com.galvoria.client.ACTION_CHECKED_IN";
	public static final String ACTION_CHECKED_OUT = "com.galvoria.client.ACTION_CHECKED_OUT";
	public static final String ACTION_TASK_ACCEPTED = "com.galvoria.client.ACTION_TASK_ACCEPTED";
	public static final String ACTION_NOTE_ADDED = "com.galvoria.client.ACTION_NOTE_ADDED";
	public static final String ACTION_TASK_DISMISSED = "com.galvoria.client.ACTION_TASK_DISMISSED";
	@NonNull
	public final TaskListSortTypeProvider sortTypeProvider;
	@NonNull
	public final TasksContentManager tasksContentManager;

	/**
	 * These four fields stay null until init is called; the constructor does not set them.
	 */
	public ConfigProvider configProvider;
	public ReactiveSDKClient reactiveClient;
	public StateManager stateManager;
	public LastLocationProvider lastLocationProvider;


	public ContentManager(@NonNull TaskListSortTypeProvider sortTypeProvider,
			@NonNull TasksContentManager tasksContentManager) {
		this.sortTypeProvider = sortTypeProvider;
		this.tasksContentManager = tasksContentManager;
	}

	/**
	 * Keeps tasks whose first waypoint is done while the current waypoint is a different, not yet
	 * started and not done waypoint. Example: waypoints [A done, B current and untouched]
	 * qualifies; if A is still current, or B is already started, the task is left out.
	 */
	public List<Task> getTasksWithSkippedWaypoints() {
		List<Task> tasks = copyTasksFromMemory();
		ArrayList<Task> copyOfTasks = new ArrayList<>();
		for(Task task : tasks) {
			Waypoint activeWayPoint = task.getCurrentWayPoint();
			// The size check avoids calling get(0) on a task with no waypoints; such tasks fail
			// the null check below and are skipped.
			Waypoint waypointStart = task.size() == 0 ? null : task.getWayPoints().get(0);

			if(activeWayPoint != null && waypointStart != null && activeWayPoint.getId() != waypointStart.getId()
				   && waypointStart.isDone()
				   && !activeWayPoint.isStarted() && !activeWayPoint.isDone()) {

				copyOfTasks.add(task);
			}
		}
		return copyOfTasks;
	}

	/**
	 * The task id is registered with the displayed alerts before any branch runs, so both paths
	 * share that step.
	 */
	public void addLocallyCreatedTask(@NonNull Task task) {
		AlertManager.addTaskToDisplayedAlerts(task.getId());
		// a finished task of type 2 goes straight to memory and storage
		if (task.getTaskTypeId() != null && 2 == task.getTaskTypeId().intValue() && task.isDone()) {
			TasksMemoryManager memory = tasksContentManager.memory;
			// The add notification fires only when putTask reports true, but the task is written
			// to storage and passed to handleTaskAdded in every case.
			if (memory.putTask(task)) {
				memory.notifyOnTaskAdded();
			}
			tasksContentManager.getStorage().addTask(task);
			tasksContentManager.handleTaskAdded(task, true);
		} else {
			tasksContentManager.addTask(task);
		}
	}

	public void addTask(@NonNull Task task) {
		tasksContentManager.addTask(task);
	}

	public void addTaskAlert(long taskId, int alertType, long alertTime) {
		tasksContentManager.addTaskAlert(taskId, alertType, alertTime);
	}

	public void checkInTask(Task task, int source) {
		tasksContentManager.checkInTask(task, source);
	}

	/**
	 * Every step depends on the removal from memory succeeding. For an unknown id nothing is
	 * reclustered, no callback fires and storage is left unchanged.
	 */
	public void completeTaskById(long taskId) {
		if (tasksContentManager.memory.removeTaskById(taskId)) {
			tasksContentManager.reclusterTasks();
			TaskStatusCallback callback = tasksContentManager.callback;
			if (callback != null) {
				callback.onTaskRemoved(taskId);
			}
			tasksContentManager.getStorage().completeTask(taskId);
		}
	}

	@NonNull
	public List<Task> copyTasksFromMemory() {
		return tasksContentManager.copyTasksFromMemory();
	}

	public void dispose() {
		tasksContentManager.dispose();
	}

	@Nullable
	public Task getActiveTask() {
		return tasksContentManager.getActiveTask();
	}

	@NonNull
	public List<Task> getActiveTasks() {
		return tasksContentManager.getActiveTasks();
	}

	@Override
	public long getActiveWaypointId() {
		Task activeTask = getActiveTask();
		return activeTask == null
				? 0L : activeTask.getCurrentWayPointId();
	}

	/**
	 * Sorts by the configured attribute, or by the last chosen one when the configuration says
	 * NONE.
	 */
	@Nullable
	public Task getNextTaskInRoute() {
		return tasksContentManager.getTaskByAttribute(
				getTaskSortingAttribute(), true, true, true);
	}

	@Override
	public long getClosestWaypointId(@Nullable Location location) {
		if (location == null) return 0;
		List<Task> tasks = copyTasksFromMemory();

		long closestWaypointId = 0;
		double minDistance = Double.MAX_VALUE;
		double distanceToWaypoint;
		for (Task task : tasks) {
			for (Waypoint waypoint : task.getWayPoints()) {
				distanceToWaypoint = LocationUtil.distanceBetween(
						waypoint.getLat(), waypoint.getLng(), location.getLatitude(), location
								.getLongitude());
				if (distanceToWaypoint < minDistance) {
					closestWaypointId = waypoint.getId();
					minDistance = distanceToWaypoint;
				}
			}
		}
		return closestWaypointId;
	}

	@NonNull
	public List<Task> getClusterTasks() {
		return tasksContentManager.memory.getClusterTasks();
	}

	public int getCurrentStatus() {
		return tasksContentManager.memory.getStatus();
	}

	@Nullable
	public Task getHighestPriorityTask() {
		List<Task> tasks = tasksContentManager.memory.getAllTasks();
		Task highestPriorityTask = null;
		if (!tasks.isEmpty()) {
			List<Task> assignedTasks = new ArrayList<>(tasks.size());
			for (Task task : tasks) {
				if (task.isAssigned()) {
					assignedTasks.add(task);
				}
			}
			if (!assignedTasks.isEmpty()) {
				Collections.sort(assignedTasks, SortComparator.TASK_PRIORITY);
				highestPriorityTask = assignedTasks.get(0);
			}
		}
		return highestPriorityTask;
	}

	@NonNull
	@Override
	public Single<List<Shift>> getHistoryShifts() {
		return reactiveClient.getHistoryShifts();
	}

	@NonNull
	@Override
	public Single<List<Task>> getHistoryTasks(@Nullable Long shiftId, int page) {
		// A null shiftId requests history across all shifts, through the overload that takes only
		// page.
		return shiftId != null
				? tasksContentManager.app.getReactiveSDKClient().getHistoryTasks(shiftId.longValue(), page)
				: tasksContentManager.app.getReactiveSDKClient().getHistoryTasks(page);
	}

	@Nullable
	public String getLogoUrl(long taskId) {
		Task task = tasksContentManager.getTaskById(taskId);
		return task == null
				? tasksContentManager.app.getConfig().getLogoUrl()
				: tasksContentManager.app.getConfig().getLogoUrl(task.getTagId());
	}

	@Nullable
	public Task getNextOrActiveTaskInRoute() {
		final Task activeTask = getActiveTask();
		return activeTask != null && activeTask.isAvailable() && !activeTask.isFree()
				&& !activeTask.isCluster()
				? activeTask : getNextTaskInRoute();
	}

	public List<Task> getNextOrders() {
		return tasksContentManager.getNextOrders();
	}

	/**
	 * In cluster mode only tasks with skipped waypoints are considered, ranked by the same
	 * comparator flags as sortTasks and the last known location. The earlier return is needed
	 * because Collections.min throws on an empty collection.
	 */
	public Task getNextTask() {
		if (configProvider.getConfiguration().isClusterMode()) {
			List<Task> tasks = getTasksWithSkippedWaypoints();
			if (tasks.isEmpty()) {
				return null;
			}
			return Collections.min(tasks, new
					TaskComparator(getTaskSortingAttribute(), true, true, true,
					lastLocationProvider.getLastLocation()));
		} else {
			return getNextTaskInRoute();
		}
	}

	/**
	 * Same lookup as the no-argument getNextTaskInRoute, with a caller-chosen sort type instead of
	 * the configured one.
	 */
	public Task getNextTaskInRoute(@NonNull SortType sortType) {
		return tasksContentManager.getTaskByAttribute(sortType, true, true, true);
	}

	@Nullable
	public NoteData getNote(long orderId, long wayPointId, long noteId) {
		Task task = getTaskById(orderId);
		if (task == null) {
			BringgLog.error(TAG, "error getting note - task not found, taskId=" + orderId +
					", waypointId=" + wayPointId + ", noteId=" + noteId);
			return null;
		}
		Waypoint waypoint = task.getWayPointById(wayPointId);
		if (waypoint == null) {
			BringgLog.error(TAG, "error getting note - waypoint not found, taskId=" + orderId +
					", waypointId=" + wayPointId + ", noteId=" + noteId);
			return null;
		}
		return waypoint.getNoteById(noteId);
	}

	public int getNumActiveTasksStartedAndNotCheckIn(long lastAssignedTime) {
		return tasksContentManager.getNumActiveTasksStartedAndNotCheckIn(lastAssignedTime);
	}

	public int getNumOfActiveTasks() {
		return tasksContentManager.getNumOfActiveTasks();
	}

	public Map<Long, Integer> getOrderOfActiveTasks(@NonNull SortType sortType) {
		return tasksContentManager.getOrderOfActiveTasks(sortType);
	}

	@NonNull
	public LongSparseArray<Long> getStartedTasksIds() {
		return tasksContentManager.getStartedTaskIds();
	}

	@Override
	@Nullable
	public Task getTaskById(long taskId) {
		return tasksContentManager.getTaskById(taskId);
	}

	public int getTaskCount() {
		return tasksContentManager.memory.size();
	}

	@NonNull
	public Collection<Long> getTaskIds() {
		return tasksContentManager.getTaskIds();
	}

	@NonNull
	public SortType getTaskSortingAttribute() {
		SortType sort = configProvider.getConfiguration().getTaskOrderingMethod();
		return sort == SortType.NONE ? sortTypeProvider.getLastTaskSortingType() : sort;
	}

	@NonNull
	public List<Task> getTasksByStatus(int... statuses) {
		return tasksContentManager.getTasksByStatus(statuses);
	}

	@NonNull
	public List<Task> getTasksFromMemory() {
		return tasksContentManager.getTasksFromMemory();
	}

	@NonNull
	public List<Task> getTasksOutsideCluster() {
		return tasksContentManager.getTasksOutsideCluster();
	}

	@NonNull
	public Map<Long, Integer> getTasksWithOrderIndices() {
		return tasksContentManager.getTaskIdsWithOrderIndices(getTaskSortingAttribute());
	}

	@NonNull
	public List<Task> getUnStartedTasksWithoutPickups() {
		List<Task> tasks;
		if (configProvider.getConfiguration().isClusterMode()) {
			tasks = getTasksWithSkippedWaypoints();
		} else {
			tasks = copyTasksFromMemory();
		}
		sortTasks(tasks, true, true, true);
		return tasks;
	}

	public boolean hasActiveTask() {
		return tasksContentManager.hasActiveTask();
	}

	public boolean hasClusterTask() {
		return tasksContentManager.memory.hasClusterTasks();
	}

	public boolean hasStartedTasks() {
		return tasksContentManager.hasStartedTasks();
	}

	public void init(@NonNull ConfigProvider configProvider,
			@NonNull ReactiveSDKClient reactiveClient,
			@NonNull StateManager stateManager,
			@NonNull LastLocationProvider lastLocationProvider) {
		this.configProvider = configProvider;
		this.reactiveClient = reactiveClient;
		this.stateManager = stateManager;
		this.lastLocationProvider = lastLocationProvider;
	}

	@Override
	public void onTaskChanged(@NonNull Task task) {
		tasksContentManager.onTaskChanged(task);
	}

	public void onTaskStatusChanged() {
		tasksContentManager.reclusterTasks();
	}

	public void pauseTask(Task task) {
		tasksContentManager.pauseTask(task);
	}

	public boolean pay(long orderId, long waypointId, float paidAmount, float tip, Token token,
			byte[] signature) {
		// The waypoint is marked paid in memory and in the database only after the payment request
		// succeeds.
		// token must be non-null, because its id is read unconditionally.
		boolean paid = tasksContentManager.apiManager.getHttpApiManager().pay(orderId, waypointId, paidAmount, tip,
				token.getId(), signature);
		// On a failed payment neither memory nor storage is touched and false is returned.
		if (paid) {
			tasksContentManager.memory.setWayPointPaid(orderId, waypointId);
			tasksContentManager.getStorage().updateWayPointPaid(orderId, waypointId);
		}
		return paid;
	}

	public void removeClustersAndNotifyOnRemove() {
		tasksContentManager.memory.extractClusterTasks(true);
	}

	public void removeTaskById(long taskId) {
		tasksContentManager.removeTaskById(taskId);
	}

	@Override
	public void removeTasks(@NonNull Collection<Long> taskIds) {
		for (Long taskId : taskIds) {
			removeTaskById(taskId);
		}
	}

	@NonNull
	@Override
	public Completable sendFeedback(@NonNull String type, @Nullable byte[] mediaBytes) {
		return reactiveClient.sendFeedback(type, mediaBytes);
	}

	@Override
	public void setActiveTask(@Nullable Task task) {
		tasksContentManager.setActiveTask(task);
	}

	public void setTaskStatusCallback(TaskStatusCallback taskStatusCallback) {
		tasksContentManager.callback = taskStatusCallback;
	}

	/**
	 * Sorts the given list in place, so it must be mutable. The comparator also receives the last
	 * known location, which lastLocationProvider must be ready to supply.
	 */
	public void sortTasks(List<Task> tasks, boolean isToSkipWaypointsWithNoOrders, boolean
			isToFilterSelectedTasks, boolean isSelectedTasksFirst) {
		SortType sortType = getTaskSortingAttribute();
		Collections.sort(tasks, new TaskComparator(
				sortType, isToSkipWaypointsWithNoOrders, isToFilterSelectedTasks, isSelectedTasksFirst,
				lastLocationProvider.getLastLocation()));
	}

	public boolean taskHadAlert(long taskId, int alertType) {
		return tasksContentManager.taskHadAlert(taskId, alertType);
	}

	public void updateCash(long taskId, long waypointId, float cash) {
		tasksContentManager.updateCash(taskId, waypointId, cash);
	}

	public void updateTaskIfExist(long taskId, int status) {
		tasksContentManager.updateTaskIfExist(taskId, status);
	}

	@Override
	public void updateTasksAndBreaks(@NonNull TasksAndBreaks tasksAndBreaks) {
		boolean isFirstTaskUpdate = getTaskCount() == 0;

		tasksContentManager.app.getStateManager().onBreaksUpdated(tasksAndBreaks.getBreaks());
		List<Task> tasks = tasksAndBreaks.getTasks();
		TasksMemoryManager memory = tasksContentManager.memory;

		// drop tasks that are no longer in the list, clusters are kept
		Set<Long> receivedTaskIds = new HashSet<>();
		for (Task task : tasks) {
			receivedTaskIds.add(task.getId());
		}
		// Stale ids are collected first and removed in a second loop, so memory.tasks is not
		// changed while its values are being iterated.
		List<Long> staleTaskIds = new ArrayList<>();
		for (Task task : memory.tasks.values()) {
			if (task.isCluster() || receivedTaskIds.contains(task.getId())) {
				continue;
			}
			staleTaskIds.add(task.getId());
		}
		for (Long taskId : staleTaskIds) {
			memory.removeTaskById(taskId);
		}

		// Every received task is put, including tasks memory already holds.
		for (Task task : tasks) {
			memory.putTask(task);
		}
		// With batch accept notifications on, matching tasks are counted for a single mass alert,
		// and each is then marked as displayed so it is not counted as a new alert again.
		if (memory.app.getConfig().isBatchAcceptNotifications()) {
			Set<Long> alertTaskIds = tasks.stream().filter(new AlertOrFieldPredicate<>(memory)).map(Task::getId)
					.collect(Collectors.toSet());
			AlertManager.showMassAcceptTaskAlert(memory.app, alertTaskIds.size());
			for (Long taskId : alertTaskIds) {
				AlertManager.addTaskToDisplayedAlerts(taskId);
			}
		}
		// Only when memory has no active task is it restored from the id kept by the state
		// manager. The lookup runs after the put loop so that a just-received task can be found.
		if (memory.getActiveTask() == null) {
			memory.setActiveTask(memory.getTaskById(memory.app.getStateManager().getActiveTaskId()));
		}
		// Linking runs over all tasks in memory, clusters included, before reclustering, so the
		// clusters reflect the linked state.
		tasksContentManager.linkedTasksGenerator.process(tasksContentManager.memory.getAllTasks());
		tasksContentManager.reclusterTasks();
		TaskStatusCallback callback = tasksContentManager.callback;
		if (callback != null) {
			// The taskListSet flag lets onTaskListSet fire only on the first update that finds a
			// callback, while onTaskListUpdated fires on every such update.
			if (!tasksContentManager.taskListSet) {
				tasksContentManager.taskListSet = true;
				callback.onTaskListSet();
			}
			tasksContentManager.callback.onTaskListUpdated();
		}
		// Runs after memory and callbacks are updated, so the state manager sees the merged task
		// list.
		tasksContentManager.app.getStateManager().startOrStopFloatingLayoutServiceIfNeeded();

		// The progress step FLAG_INIT_TASK_LIST_STATE is reported only when memory already held
		// tasks before this update. An update that arrives while memory is empty skips it.
		if (!isFirstTaskUpdate) {
			stateManager.onInitProgress(InitProgressCallback.FLAG_INIT_TASK_LIST_STATE);
		}
	}
}
