/*
 * Tracks in memory, per task id, which action ids have been displayed, and filters a task's start
 * actions down to those not yet shown. onActionsShown records the ids for the task and for each
 * task in its cluster area, and getActionsHasToBeShown reads those records, so its result depends
 * on earlier recording calls.
 */
package evlaria.content.actions

import evlaria.actions.ActionData
import evlaria.logging.BringgLog
import evlaria.providers.TaskProvider

class TaskActionsDisplayDataStore(private val taskProvider: TaskProvider) {

  private val taskShownActions = HashMap<Long, MutableCollection<Long>>()

  private fun addShownActions(taskId: Long, actionIds: Collection<Long>) {
    taskShownActions[taskId] = (taskShownActions[taskId] ?: hashSetOf()).apply {
      addAll(actionIds)
    }
  }

  fun getActionsHasToBeShown(taskId: Long, startTaskActions: Collection<ActionData>): Collection<ActionData> {

    if (startTaskActions.isEmpty()) {
      return emptyList()
    }

    val shownActions = taskShownActions[taskId]
    // With nothing recorded for the task, every given action counts as unshown.
    if (shownActions.isNullOrEmpty()) {
      BringgLog.warn("startTaskActionsBlocked", "all actions for taskId [$taskId] where not shown")
      return startTaskActions
    }

    // Keeps input order; e.g. recorded ids {1,2} and actions 1 and 3 return only action 3.
    return LinkedHashSet<ActionData>(startTaskActions.size).apply {
      startTaskActions.forEach { actionData ->
        if (!shownActions.contains(actionData.actionId)) {
          BringgLog.warn("startTaskActionsBlocked", "action $actionData was not shown for taskId $taskId")
          add(actionData)
        }
      }
    }
  }

  fun onActionsShown(taskId: Long, shownActions: Collection<ActionData>) {
    val shownActionsIds = shownActions.map { it.actionId }
    taskProvider.getTaskById(taskId)?.clusterArea?.taskIds?.forEach { addShownActions(it, shownActionsIds) }
    addShownActions(taskId, shownActionsIds)
  }
}
