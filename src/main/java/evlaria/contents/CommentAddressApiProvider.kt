/*
 * Posts an address comment for a waypoint. When a task action is given and the task has a cluster
 * area, the comment is fanned out to each waypoint the actions provider returns for that action.
 * Every fanned-out or fallback call passes a null action, so the recursion ends after one extra
 * level.
 */
package evlaria.contents

import evlaria.connection.http.api.AddressCommentApi
import evlaria.content.ResultCallback
import evlaria.controllers.TaskActionsProvider
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

@Mockable
internal open class CommentAddressApiProvider(
        private val addressCommentApi: AddressCommentApi,
        private val taskProvider: TaskProvider,
        private val taskActionsProvider: TaskActionsProvider
) {

    private val tag = CommentAddressApiProvider::class.java.simpleName

    open fun sendComment(taskId: Long, wayPointId: Long, taskActionItem: TaskActionItem?, comment: String) {
        BringgLog.info(tag, "taskId= $taskId, wayPointId=$wayPointId, comment=$comment, actionItem=$taskActionItem")

        if (taskActionItem != null) {
            val task = taskProvider.getTaskById(taskId)

            if (task == null) {
                BringgLog.error(tag, "task not found for comment action, taskId=$taskId, waypointId=$wayPointId, action=$taskActionItem")
                // A missing task downgrades to a plain comment on the given ids, with no action
                // lookup.
                sendComment(taskId, wayPointId, null, comment)

                return
            }

            val area = task.clusterArea

            if (area != null) {
                // Each returned waypoint gets its own direct comment. The original waypoint is
                // commented only if it appears in the result.
                taskActionsProvider.getWaypointsForAction(taskProvider, area, taskActionItem, true, object : ResultCallback<Map<Waypoint, Task>> {
                    override fun onResult(result: Map<Waypoint, Task>) {
                        for (waypoint in result.keys) {
                            sendComment(waypoint.taskId, waypoint.id, null, comment)
                        }
                    }
                })
                return
            }
        }
        // Reached when no action is given or the task has no cluster area.
        addressCommentApi.commentAddress(taskId, wayPointId, comment)
    }
}
