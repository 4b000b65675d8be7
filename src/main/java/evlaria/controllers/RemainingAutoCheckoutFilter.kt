/*
 * Keeps items whose rule is AUTO_ON_CHECKOUT, the same test as AutoCheckoutFilter, for cluster
 * remaining-action lookups.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule

object RemainingAutoCheckoutFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(topLevelTaskActionItem: TaskActionItem): Boolean {
        return topLevelTaskActionItem.rule == ActionRule.AUTO_ON_CHECKOUT
    }
}
