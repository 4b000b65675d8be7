/*
 * Checks whether a waypoint may be left by collecting, in sequence, the remaining mandatory
 * waypoint actions, the mandatory actions of its still-relevant inventory items and, only if none
 * of those remain, the remaining auto-checkout actions. Each step runs inside the callback of the
 * previous provider call, so the chain is asynchronous and ends in one call to the caller's
 * callback. Any mandatory action yields RequiredActions, any auto-checkout action yields
 * AutoCheckoutActions, and otherwise the result is Success with a null next waypoint, which
 * CheckoutTaskController treats as permission to leave.
 */
package com.galvoria.client.controllers.actions.task.checkout

import evlaria.content.ResultCallback
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.controllers.TaskActionsProvider
import evlaria.logging.BringgLog
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class CheckoutTaskValidator(
    private val taskActionsProvider: TaskActionsProvider,
    private val inventoryItemActionsProvider: InventoryItemActionsProvider
) {

    private val logTag = "CheckoutTaskValidator"

    fun leaveWayPointResult(
        task: Task,
        waypoint: Waypoint,
        callback: ResultCallback<TaskCheckoutResult>
    ) {
        // Defined first but run last: it receives the combined mandatory list and decides between
        // RequiredActions and the auto-checkout query.
        val returnCheckoutCallback =
            object : ResultCallback<List<TaskActionItem>> {
                override fun onResult(result: List<TaskActionItem>) {
                    if (result.isNotEmpty()) {
                        BringgLog.info(logTag, "Cancel checkout due to mandatory actions, actions=$result")
                        callback.onResult(TaskCheckoutResult.RequiredActions(task, waypoint, result))
                    } else {
                        // Auto-checkout actions are queried only when nothing mandatory is left,
                        // so mandatory actions always take precedence.
                        taskActionsProvider.getRemainingAutoCheckoutActions(
                            waypoint,
                            task,
                            object : ResultCallback<Collection<TaskActionItem>> {
                                override fun onResult(result: Collection<TaskActionItem>) {
                                    if (result.isNotEmpty()) {
                                        BringgLog.info(logTag, "Cancel checkout due to auto actions, actions=$result")
                                        callback.onResult(
                                            TaskCheckoutResult.AutoCheckoutActions(
                                                task,
                                                waypoint,
                                                result
                                            )
                                        )
                                    } else {
                                        callback.onResult(TaskCheckoutResult.Success(task, null))
                                    }
                                }
                            }
                        )
                    }
                }
            }
        taskActionsProvider.getRemainingMandatoryWaypointActions(
            waypoint, task,
            object : ResultCallback<Collection<TaskActionItem>> {
                override fun onResult(mandatoryWaypointActions: Collection<TaskActionItem>) {
                    val list = waypoint.flattenedInventoryList
                    // only items still expected to be handled at this waypoint
                    val requiredInventoryActionsItems = ArrayList<InventoryItem>()
                    for (inventoryItem in list) {
                        // Example: an item with originalQuantity 0 is skipped, as is one with
                        // quantity 3 that is fully rejected or whose drop-off was rejected by its
                        // pickup item; a non-rejected item with quantity 2 is kept. An empty list
                        // is still passed to the provider.
                        if (inventoryItem.originalQuantity > 0
                            && !inventoryItem.isFullyRejected
                            && !inventoryItem.isDropOffInventoryRejectedByPickupItem
                        ) {
                            requiredInventoryActionsItems.add(inventoryItem)
                        }
                    }

                    inventoryItemActionsProvider.getRemainingMandatoryInventoryActions(
                        requiredInventoryActionsItems,
                        object : ResultCallback<Map<Inventory, Collection<InventoryActionItem>>> {
                            override fun onResult(result: Map<Inventory, Collection<InventoryActionItem>>) {
                                // The Inventory keys are discarded because only the action items
                                // matter; an empty map flattens to an empty list.
                                val flattened = result.values.flatten()
                                // Waypoint actions come first, then inventory actions, and the two
                                // are joined without removing duplicates before being handed to
                                // the second stage as its list.
                                returnCheckoutCallback.onResult(mandatoryWaypointActions + flattened)
                            }
                        }
                    )
                }
            }
        )
    }


}
