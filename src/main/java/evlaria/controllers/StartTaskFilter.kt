/*
 * Keeps top-level task action items whose rule counts as an action to do before the task starts.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem

object StartTaskFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return taskActionItem.run {
            isTopLevel && rule.isBeforeStartTaskAction
        }
    }
}
