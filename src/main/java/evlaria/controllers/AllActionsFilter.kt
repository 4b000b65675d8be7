/*
 * Accepts every task action item, so a cluster lookup given this filter keeps all actions.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem

object AllActionsFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return true
    }

}
