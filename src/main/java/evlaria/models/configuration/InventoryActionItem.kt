/*
 * Wraps a task action item together with an inventory entry. Every field of the wrapped item is
 * copied into the superclass, so the object can stand wherever a TaskActionItem is expected.
 */
package evlaria.models.configuration

import evlaria.models.Inventory
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
open class InventoryActionItem(
    val taskActionItem: TaskActionItem,
    val inventoryItem: Inventory
) : TaskActionItem(
    id = taskActionItem.id,
    title = taskActionItem.title,
    wayPointType = taskActionItem.wayPointType,
    rule = taskActionItem.rule,
    taskAction = taskActionItem.taskAction,
    preActionScriptId = taskActionItem.preActionScriptId,
    postActionScriptId = taskActionItem.postActionScriptId,
    isTopLevel = taskActionItem.isTopLevel,
    promptDriverAfterCheckIn = taskActionItem.promptDriverAfterCheckIn,
    taskTypeId = taskActionItem.taskTypeId,
    ruleFactory = taskActionItem.ruleFactory,
    dataString = taskActionItem.dataString
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InventoryActionItem) return false
        // Equality needs the inherited fields, the wrapped item and the inventory entry all to
        // match, and only another InventoryActionItem can match.
        if (!super.equals(other)) return false
        if (taskActionItem != other.taskActionItem) return false
        return inventoryItem == other.inventoryItem
    }

    override fun hashCode(): Int {
        // Combines the superclass hash with both fields, so objects that are equal get equal
        // hashes, as equals requires.
        var result = super.hashCode()
        result = 31 * result + taskActionItem.hashCode()
        result = 31 * result + inventoryItem.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the superclass text under the taskActionItem label.
        return "InventoryActionItem(taskActionItem=${super.toString()}, inventoryItem=$inventoryItem)"
    }
}
