/*
 * Keeps top-level task action items that are flagged to prompt the driver after check-in.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem

object PromptAfterCheckInFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return taskActionItem.run {
            isTopLevel && promptDriverAfterCheckIn
        }
    }
}
