package evlaria.controllers

import evlaria.content.ResultCallback
import evlaria.models.Inventory
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.inventory.InventoryRejectionReason

/**
 * Gives asynchronous access to the actions configured for an inventory item, with results passed
 * through ResultCallback.
 */
interface InventoryItemActionsProvider {
    companion object {
        /**
         * Actions whose type is outside this set are dropped when the configuration is resolved,
         * so a new action type must be added here before it can appear.
         */
        val supportedActions = setOf(TaskAction.FORM, TaskAction.TAKE_PICTURE,
                TaskAction.ASK_QUESTION, TaskAction.TAKE_NOTE, TaskAction.TAKE_SIGNATURE, TaskAction.REJECT_INVENTORY, TaskAction.TAKE_SCAN, TaskAction.EDIT_INVENTORY_DETAILS)

        /**
         * A null action type is never supported.
         */
        fun isSupported(taskAction: TaskAction?): Boolean = supportedActions.contains(taskAction)
    }


    /**
     * return all {@link InventoryActionItem} associated with given inventoryItem, including all the nested children subTasks.
     */
    @JvmSuppressWildcards
    fun getAllInventoryActions(inventoryItem: Inventory, callback : ResultCallback<Collection<InventoryActionItem>>)


    /**
     * return all {@link InventoryRejectionReason} associated with given task of the type of the given wayPoint
     * the reasons may be different either for the type of the waypoint (pickup/dropoff/pickuproute/dropoffroute)
     * or for the task tag
     */
    fun getInventoryRejectionReasons(taskId: Long, wayPointId: Long) : Collection<InventoryRejectionReason>

    /**
     * return only top level mandatory InventoryActionItems
     * @param inventoryItem whose actions were fetched
     * @param callback that received the action items. inventory item has at least one action item that is mandatory
     */
    @JvmSuppressWildcards
    fun getMandatoryInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>)

    /**
     * return top-level actions remaining to be performed for this inventory item, through [callback]
     */
    @JvmSuppressWildcards
    fun getRemainingInventoryActions(
            inventoryItem: Inventory,
            callback: ResultCallback<Collection<InventoryActionItem>>
    )

    /**
     * return mandatory actions remaining to be performed for this inventory item, through [callback]
     */
    @JvmSuppressWildcards
    fun getRemainingMandatoryInventoryActions(
            inventoryItem: Inventory,
            callback: ResultCallback<Collection<InventoryActionItem>>
    )


    /**
     * return all top level actions InventoryActionItem associated with the given inventoryItem.
     */
    @JvmSuppressWildcards
    fun getTopLevelInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>)

    /**
     * return inventory item to remaining actions for all provided inventory items, through [callback]
     */
    fun getRemainingMandatoryInventoryActions(
            inventoryItems: Collection<Inventory>,
            callback: @JvmSuppressWildcards ResultCallback<Map<Inventory, Collection<InventoryActionItem>>>
    )
}
