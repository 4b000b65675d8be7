/*
 * Works out which configured inventory actions apply to an inventory item and which of them are
 * still left to do, and hands each result to a ResultCallback. getAllInventoryActions builds the
 * base set from the configuration and the item's task, and caches that set by inventory id until
 * clear is called. getTopLevelInventoryActions narrows the base set, and the mandatory and
 * remaining variants narrow it further. The synchronous getRemainingInventoryActions overload then
 * removes actions already finished through notes, answered questions or scans. Rejection reasons
 * come straight from the configuration, filtered by the task's tag and the waypoint's type.
 */
package evlaria.controllers

import evlaria.content.ResultCallback
import evlaria.content.TaskActionRuleEvaluator
import evlaria.logging.BringgLog
import evlaria.models.Inventory
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.configuration.inventory.InventoryRejectionReason
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.TaskProvider
import java.util.HashMap
import java.util.LinkedHashSet

internal class InventoryActionsConfigProvider(
        private val configProvider: ConfigProvider,
        private val taskProvider:   TaskProvider,
        private val localUserProvider: LocalUserProvider
) : InventoryItemActionsProvider {
    private val logTag = "InventoryActionsConfigProvider"
    /**
     * Holds the filtered action set for each inventory id, stored before rule updates so that
     * rules are still evaluated on every call; an entry stays until clear() runs, whatever changes
     * in the configuration or the tasks.
     */
    private val actionsCache = HashMap<Long, Collection<InventoryActionItem>>()

    fun clear() = actionsCache.clear()

    override fun getAllInventoryActions(
            inventoryItem: Inventory,
            callback: ResultCallback<Collection<InventoryActionItem>>
    ) {

        // Items without actions return at once and leave the cache untouched.
        if (!inventoryItem.hasActions()) {
            callback.onResult(emptySet())
            return
        }

        var totalActions = actionsCache[inventoryItem.id]
        if (totalActions == null) {

            // If the task cannot be found locally, or the item's actionsConfigurationId has no
            // entry, the result is an empty set, and that empty set is cached like any other, so
            // later calls for the same id get it back without a new lookup.
            totalActions = taskProvider.getTaskById(inventoryItem.taskId)?.let { task ->

                configProvider.configuration.inventoryActionsConfig[inventoryItem.actionsConfigurationId]?.taskActionsList?.let { list ->
                    list.filterTo(ArrayList()) {
                        // An item is kept only if all three checks pass: the action type is in the
                        // supported set, the configured waypoint type matches the item's waypoint
                        // in this task, and the task type ids are equal or either one is null; the
                        // LinkedHashSet keeps configuration order and drops items that compare
                        // equal.
                        InventoryItemActionsProvider.isSupported(it.taskAction) && isModelFirstOrLastOrCustomerWayPointOfTask(task, it.wayPointType, inventoryItem.wayPointId) && isInventoryWaypointTaskSameTaskType(task.taskTypeId, it.taskTypeId)
                    }.mapTo(LinkedHashSet<InventoryActionItem>(list.size)) { taskActionItem ->
                        InventoryActionItem(taskActionItem, inventoryItem)
                    }
                } ?: setOf()

            } ?: {
                // The braces form a lambda that is invoked immediately by the trailing (), so the
                // error is logged and the empty set becomes the value of the elvis branch.
                BringgLog.error(logTag, "can't find local task for inventory item actions, inventory=$inventoryItem")
                setOf<InventoryActionItem>()
            }()

            // Converts to a read-only set before caching, so the cached value is not the mutable
            // set built above.
            totalActions = totalActions.toSet()
            actionsCache.put(inventoryItem.id, totalActions)
        }


         TaskActionRuleEvaluator.applyRuleUpdates(totalActions, callback)
    }

    /**
     * If model has a say so, this InventorItem is configured for FirstWayPoint or LastWayPoint or their customer waypoint
     * in order to decide used the [inventoryItem] belongs to [task]
     *
     */
    private fun isModelFirstOrLastOrCustomerWayPointOfTask(
                    task: Task,
                    inventoryActionModelWayPointType: Int, inventoryWayPointId: Long
    ): Boolean {
        // way point type: 1 = any waypoint, 2 = first, 3 = last, 4 = customer, 5 = warehouse
        return inventoryActionModelWayPointType == TaskActionItem.WAY_POINT_TYPE_ALL_WAY_POINTS ||
                (inventoryActionModelWayPointType == TaskActionItem.WAY_POINT_TYPE_FIRST_WAY_POINT &&
                        task.isFirst(inventoryWayPointId)) ||
                (inventoryActionModelWayPointType == TaskActionItem.WAY_POINT_TYPE_LAST_WAY_POINT &&
                        task.isLast(inventoryWayPointId)) ||
                (inventoryActionModelWayPointType == TaskActionItem.WAY_POINT_TYPE_CUSTOMER_WAY_POINT &&
                        task.isCustomerWayPoint(inventoryWayPointId)) ||
                (inventoryActionModelWayPointType == TaskActionItem.WAY_POINT_TYPE_WAREHOUSE_WAY_POINT &&
                        task.isWarehouseWayPoint(inventoryWayPointId))
    }

    /**
     * If model has a say so, this InventorItem is configured for the same tasktype in order to decide used the [inventoryItem] belongs to [task]
     */
    private fun isInventoryWaypointTaskSameTaskType(inventoryWaypointTaskTypeId: Int?, inventoryActionModelTaskTypeId: Int?): Boolean {
        // return true if one of the params is null
        return inventoryWaypointTaskTypeId == null || inventoryActionModelTaskTypeId == null || inventoryActionModelTaskTypeId == inventoryWaypointTaskTypeId
    }

    /**
     * Builds the reason list as tag reasons followed by default reasons, then keeps only the
     * entries that also appear in the list for this waypoint's type. For example, tag [A, B],
     * defaults [B, C] and waypoint type [B, C] give [B, B, C], and an empty waypoint-type list
     * gives an empty result.
     */
    override fun getInventoryRejectionReasons(taskId: Long, wayPointId: Long): Collection<InventoryRejectionReason> {
        val resultList = ArrayList<InventoryRejectionReason>()
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            // Uses the method name as its log tag, not logTag.
            BringgLog.error("getInventoryRejectionReasons", "no local task for taskId= $taskId")
            return resultList
        }

        val configuration = configProvider.configuration

        val defaultReasons = configuration.defaultInventoryRejectionReasons
        val tagRejectionReasons = configuration.getInventoryRejectionReasons(task.tagId)
        val wayPointTypeRejectionReasons = configuration.getInventoryRejectionReasonsForWaypointType(task.getWaypointType(wayPointId))

        // accumulate all relevant
        resultList.addAll(tagRejectionReasons)
        resultList.addAll(defaultReasons)

        // remove tags and defaults that don't comply with task type
        resultList.retainAll(wayPointTypeRejectionReasons)

        return resultList
    }

    /**
     * The top-level actions already had rule updates applied, and the updates are applied a second
     * time here before the filter on rule.isMandatory, so the mandatory flag is read after both
     * passes.
     */
    override fun getMandatoryInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>) {
        getTopLevelInventoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
            override fun onResult(topLevelInventoryActions: Collection<InventoryActionItem>) {
                TaskActionRuleEvaluator.applyRuleUpdates(topLevelInventoryActions, object : ResultCallback<Collection<InventoryActionItem>> {
                    override fun onResult(updatedTasks: Collection<InventoryActionItem>) {
                        val mandatoryActions: MutableCollection<InventoryActionItem> = ArrayList<InventoryActionItem>()
                        for (action in updatedTasks) {
                            if (action.rule.isMandatory) {
                                mandatoryActions.add(action)
                            }
                        }

                        callback.onResult(mandatoryActions)
                    }
                })
            }
        })
    }

    override fun getRemainingInventoryActions(
            inventoryItem: Inventory,
            callback: ResultCallback<Collection<InventoryActionItem>>
    ) {

        // A non-positive original quantity, a full rejection, or a drop-off item rejected through
        // its pickup item all mean nothing remains, so no configuration or rule work is done.
        if(inventoryItem.originalQuantity <= 0 || inventoryItem.isFullyRejected || inventoryItem.isDropOffInventoryRejectedByPickupItem) {
            callback.onResult(emptySet())
        } else {
            getTopLevelInventoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>>{
                override fun onResult(topLevelTaskActions: Collection<InventoryActionItem>) {

                    if(topLevelTaskActions.isEmpty()) {
                        callback.onResult(emptySet())
                        return
                    }

                    callback.onResult(getRemainingInventoryActions(inventoryItem, topLevelTaskActions))
                }
            })
        }
    }

    /**
     * Runs synchronously on actions the caller has already resolved, and is shared by both async
     * remaining-action paths. Actions are keyed by id, so a later action with a duplicate id
     * replaces an earlier one, and the returned values come in HashMap order rather than
     * configuration order. For example, actions 1, 2 and 3 with a current-user note on action 1
     * and doneQuestionIds {2} leave only action 3.
     */
    internal fun getRemainingInventoryActions(inventoryItem: Inventory, totalActions: Collection<InventoryActionItem>) : Collection<InventoryActionItem> {

        // Repeats the rejection checks because getRemainingMandatoryInventoryActions reaches this
        // method after testing only isFullyRejected.
        if (inventoryItem.isFullyRejected || inventoryItem.isDropOffInventoryRejectedByPickupItem) {
            return setOf()
        }

        val waypoint = taskProvider.getWayPoint(inventoryItem.taskId, inventoryItem.wayPointId)
        if(waypoint == null) {
            BringgLog.error(logTag, "can't find waypoint for remaining inventory actions, inventory=$inventoryItem")
            return setOf()
        }

        val remainingMandatoryActions = HashMap<Long, InventoryActionItem>().apply {
            totalActions.forEach { put(it.id, it) }
        }

        val relevantNotes = waypoint.notes
        if(relevantNotes.isNotEmpty()) {
            // Only notes that the current user wrote for this inventory item count as completing
            // an action; notes by other users or for other items on the same waypoint are ignored.
            relevantNotes.filterTo(ArrayList()) { it.isMyNote(localUserProvider.currentUser) && it.taskInventoryId == inventoryItem.id }
            .forEach { remainingMandatoryActions.remove(it.actionId) }
        }

        // Removing through the key view also removes the matching entries from the map, and ids
        // that are not present are ignored.
        remainingMandatoryActions.keys.removeAll(inventoryItem.doneQuestionIds)

        if(inventoryItem.wasScannedOrHasAssignedScan()) {
            // filter scan actions (if inventory item was scanned, the separate Take Scan action is not relevant (and not doable))
            val scanTakingActions = remainingMandatoryActions.values.run {
                    filterTo(ArrayList()) { TaskAction.TAKE_SCAN == it.taskAction }
                    .map { it.id } }
            remainingMandatoryActions.keys.removeAll(scanTakingActions)
        }

        return remainingMandatoryActions.values
    }

    /**
     * Chains getMandatoryInventoryActions, which delivers only mandatory top-level actions, into
     * the synchronous remaining-actions filter.
     */
    override fun getRemainingMandatoryInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>) {

        if(inventoryItem.isFullyRejected) {
            // no longer relevant for fully rejected items
            callback.onResult(emptySet())
            return
        }

        getMandatoryInventoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>>{
            override fun onResult(topLevelTaskActions: Collection<InventoryActionItem>) {

                if(topLevelTaskActions.isEmpty()) {
                    callback.onResult(emptySet())
                    return
                }

                callback.onResult(getRemainingInventoryActions(inventoryItem, topLevelTaskActions))
            }
        })
    }

    override fun getTopLevelInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>) {

        getAllInventoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
            override fun onResult(totalActions: Collection<InventoryActionItem>) {
                val topLevelActions: MutableCollection<InventoryActionItem> = ArrayList<InventoryActionItem>()
                for (inventoryActionItem in totalActions) {
                    // REJECT_INVENTORY is left out even when it is top level, so every caller
                    // built on this method (mandatory, remaining and batch) never sees the reject
                    // action.
                    if (inventoryActionItem.isTopLevel && inventoryActionItem.taskAction != TaskAction.REJECT_INVENTORY) {
                        topLevelActions.add(inventoryActionItem)
                    }
                }
                TaskActionRuleEvaluator.applyRuleUpdates(topLevelActions, callback)
            }
        })
    }

    /**
     * Issues one async remaining-actions request per item and collects the results in a shared
     * map. The final callback fires once the countdown reaches zero, which needs every per-item
     * callback to run exactly once. Items with no remaining mandatory action get no entry in the
     * map.
     */
    override fun getRemainingMandatoryInventoryActions(inventoryItems: Collection<Inventory>, callback: ResultCallback<Map<Inventory, Collection<InventoryActionItem>>>) {

        if(inventoryItems.isEmpty()) {
            // With no return here, an empty collection gets this empty-map callback, and the loop
            // below adds no second call because it never runs.
            callback.onResult(mapOf())
        }

        val result = HashMap<Inventory, Collection<InventoryActionItem>>()
        var remainingCallbacks = inventoryItems.size

        for(inventory in inventoryItems) {

            getRemainingInventoryActions(inventory, object : ResultCallback<Collection<InventoryActionItem>>{
                override fun onResult(remainingTopLevelActions: Collection<InventoryActionItem>) {
                    remainingTopLevelActions.filterTo(ArrayList()) {
                        it.rule.isMandatory
                    }.let {
                        if(it.isNotEmpty()) {
                            // When at least one mandatory action remains, only the remaining
                            // mandatory actions are stored for the item.
                            result.put(inventory, it)
                        }
                    }

                    // Counts down for every item, including items that added no entry, so that
                    // items without mandatory actions still let the final callback fire.
                    remainingCallbacks--
                    if(remainingCallbacks == 0) {
                        callback.onResult(result)
                    }
                }
            })
        }

    }
}
