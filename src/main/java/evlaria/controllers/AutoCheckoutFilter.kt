/*
 * Keeps only task action items whose rule is AUTO_ON_CHECKOUT; TaskActionsProvider applies it to
 * cluster lookups and to single tasks.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule

object AutoCheckoutFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return taskActionItem.rule == ActionRule.AUTO_ON_CHECKOUT
    }
}
