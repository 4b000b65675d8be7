/*
 * Holds the state of an inventory return (rejection) flow and exposes its results as LiveData
 * events. initialize must run before anything else because it fills the lateinit dependencies. It
 * then builds a ReturnableInventoriesProvider, either from the single inventory named in the
 * request or from every waypoint inventory with a positive original quantity. Scans, accept-all,
 * reject-all and manual quantity edits all go through onQuantityChanged, which emits
 * itemChangedEvent only on a real change. Once rejectionReason is set, onReturnItemsConfirmed
 * turns the items to return into rejection updates and sends them through inventoryActions. The
 * result then either emits a replacer event or signals the screen to close.
 */
package com.galvoria.client.ui.inventory.returns

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvoria.client.content.ContentManager
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import com.galvoria.client.ui.inventory.returns.model.toReturnableItems

import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.content.inventory.InventoryRejectionResult
import evlaria.content.inventory.InventoryRejectionUpdate
import evlaria.content.inventory.InventoryReplacer
import evlaria.logging.BringgLog
import evlaria.models.InventoryItem
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.configuration.inventory.InventoryRejectionReason
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
open class ReturnItemsViewModel : ViewModel() {

    /**
     * Set only when a confirmed rejection yields no replacement items.
     */
    val closeReturnItemsActivity = MutableLiveData<Unit>()
    val pressBack = MutableLiveData<Unit>()

    private val _scannedItem = MutableLiveData<Event<ReturnableInventoryItem>>()
    open val scannedItemEvent: LiveData<Event<ReturnableInventoryItem>>
        get() = _scannedItem

    private val _showScanSuccessDialogEvent = MutableLiveData<Event<InventoryItem>>()
    val showScanSuccessDialogEvent: LiveData<Event<InventoryItem>> = _showScanSuccessDialogEvent

    private val _showScanFailedDialogEvent = MutableLiveData<Event<String>>()
    val showScanFailedDialogEvent: LiveData<Event<String>> = _showScanFailedDialogEvent

    private val _itemChangedEvent = MutableLiveData<Event<ReturnableInventoryItem>>()
    val itemChangedEvent: LiveData<Event<ReturnableInventoryItem>> = _itemChangedEvent

    private val _replaceItemsEvent = MutableLiveData<Event<InventoryReplacer>>()
    open val replaceItemsEvent: LiveData<Event<InventoryReplacer>>
        get() = _replaceItemsEvent

    /**
     * Assigned only in initialize, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var request: InventoryRejectionRequest

    lateinit var configProvider: ConfigProvider

    private lateinit var contentManager: ContentManager

    lateinit var inventoriesProvider: ReturnableInventoriesProvider
    private lateinit var inventoryActions: InventoryActions
    private lateinit var inventoryMemoryStorage: InventoryMemoryStorage
    /**
     * Must be set before actions or onReturnItemsConfirmed do anything, and reset clears it again.
     */
    var rejectionReason: InventoryRejectionReason? = null
        set(value)  {field=value}

    /**
     * The returns inside run are non-local and end actions itself, so a missing reason or a
     * missing stored inventory yields an empty list. With an inventoryId, the reason's actions for
     * that item are used without REJECT_INVENTORY. Without one, the reason's full action list is
     * used.
     */
    fun actions(): List<TaskActionItem> {
        val inventoryRejectionReason =
            rejectionReason ?: run {
                BringgLog.error("ReturnItemsSummary", "reason is null")
                return emptyList()
            }

        val inventory = request.inventoryId?.let { inventoryId ->
            val inventoryItem = getInventoryById(inventoryId) ?: run {
                BringgLog.error("ReturnItemsSummary", "inventoryItem is null")
                return emptyList()
            }
            val inventoryActions =
                inventoryRejectionReason.getInventoryActions(inventoryItem)
            inventoryActions.filterNot {
                it.taskAction == TaskAction.REJECT_INVENTORY
            }
        } ?: inventoryRejectionReason.actions.toList()

        return inventory
    }

    @VisibleForTesting
    open fun createReturnableInventories(request: InventoryRejectionRequest): List<ReturnableInventoryItem> {
        val inventoryId = request.inventoryId
        val rejectedQuantity = request.rejectedQuantity

        if (inventoryId == null || rejectedQuantity == null) {
            return getOriginalInventories(request.taskId, request.waypointId)
        } else {
            val returnableInventory  = getOriginalInventory(inventoryId)
            if(returnableInventory == null) {
                BringgLog.error("ReturnItemsViewModel", "createReturnableInventories: returnableInventory is null, inventory_id=$inventoryId")
                return emptyList()
            }
            returnableInventory.returnedQuantity = rejectedQuantity
            return listOf(returnableInventory)
        }
    }

    open fun getInventoryById(id: Long): InventoryItem? {
        return inventoryMemoryStorage.getInventoryById(id)
    }

    @VisibleForTesting
    open fun getOriginalInventories(taskId: Long, wayPointId: Long): List<ReturnableInventoryItem> {
        return inventoryMemoryStorage.getAllInventoriesForWaypoint(taskId, wayPointId)
            .filter { inventoryItem ->
                inventoryItem.originalQuantity > 0
            }.toReturnableItems()
    }

    @VisibleForTesting
    open fun getOriginalInventory(inventoryId: Long): ReturnableInventoryItem? {
        return getInventoryById(inventoryId)?.let{
                    ReturnableInventoryItem(InventoryItem(it))
        }
    }

    open fun getTask(): Task? {
        return contentManager.getTaskById(request.taskId)
    }

    /**
     * Dependencies are assigned before the provider is built because createReturnableInventories
     * reads inventoryMemoryStorage.
     */
    open fun initialize(contentManager: ContentManager, request: InventoryRejectionRequest, configProvider: ConfigProvider, inventoryMemoryStorage: InventoryMemoryStorage, inventoryActions: InventoryActions) {
        this.request = request
        this.configProvider = configProvider
        this.contentManager = contentManager
        this.inventoryActions = inventoryActions
        this.inventoryMemoryStorage = inventoryMemoryStorage

        inventoriesProvider = ReturnableInventoriesProvider(
            configProvider,
            createReturnableInventories(request)
        )
    }

    /**
     * Accepting everything means returning nothing, so the returned quantity becomes 0.
     */
    open fun onAcceptAll(id: Long) {
        val newQuantity = 0
        onQuantityChanged(id, newQuantity)
    }

    /**
     * An unmatched scan string only emits the failed event carrying that string. A matched item in
     * incremental mode goes up by one, for example 2 to 3. Otherwise it jumps to its target
     * quantity. The scanned and success events fire even when the quantity did not change.
     */
    open fun onItemScanned(scanString: String) {
        inventoriesProvider.getReturnableItemByScanString(scanString)?.also { returnableItem ->

            val isIncrement =
                configProvider.configuration.featureFlags.isGlobalRejectionIncrementalScanModeEnabled()

            //check that the increment configuration is active
            if (isIncrement) {
                val newQuantity = returnableItem.returnedQuantity + 1
                onQuantityChanged(returnableItem, newQuantity)
            } else {
                // otherwise reject the whole quantity
                onRejectAll(returnableItem)
            }

            _scannedItem.value = Event(returnableItem)
            _showScanSuccessDialogEvent.value = Event(returnableItem.inventoryItem)
        } ?: run {
            _showScanFailedDialogEvent.value = Event(scanString)
        }
    }

    /**
     * An id unknown to the provider is ignored without any event.
     */
    open fun onQuantityChanged(id: Long, quantity: Int) {
        inventoriesProvider.getReturnableItemById(id)?.apply {
            onQuantityChanged(this, quantity)
        }
    }

    open fun onRejectAll(id: Long) {
        inventoriesProvider.getReturnableItemById(id)?.apply {
            onRejectAll(this)
        }
    }

    /**
     * Equal quantities are skipped so observers are not notified of no-op edits. postValue
     * delivers the event later on the main thread.
     */
    open fun onQuantityChanged(returnableInventoryItem: ReturnableInventoryItem, quantity: Int) {
        if(quantity != returnableInventoryItem.returnedQuantity) {
            returnableInventoryItem.onQuantityChanged(quantity)
            _itemChangedEvent.postValue(Event(returnableInventoryItem))
        }
    }

    /**
     * Rejecting all sets the returned quantity to the item's target quantity.
     */
    open fun onRejectAll(item: ReturnableInventoryItem) {
        onQuantityChanged(item, item.inventoryItem.targetQuantity)
    }

    /**
     * Without a reason this logs and returns before touching any item. Otherwise each item is
     * updated locally first, then one update per item is sent with the same reason. The log line
     * reads like "{42,3}, {43,1}" (id, returned quantity).
     */
    open fun onReturnItemsConfirmed(request: InventoryRejectionRequest) {
        val reason = rejectionReason?: run {
            BringgLog.error(TAG, "onReturnItemsConfirmed failed, reasonId is null")
            return
        }

        val items = inventoriesProvider.itemsToReturn(request.isSingleRejection)
        items.forEach { it.updateInventoryOnRejection() }

        val descSbr = items.joinToString { returnableItem ->
            "{${returnableItem.inventoryItem.id},${returnableItem.returnedQuantity}}"
        }

        BringgLog.info(TAG, descSbr)

        val inventoryUpdates = items.map { inventoryItem ->
            InventoryRejectionUpdate(
                reason,
                inventoryItem.inventoryItem.id,
                inventoryItem.returnedQuantity
            )
        }

        inventoryActions.applyRejection(inventoryUpdates, object : ResultCallback<InventoryRejectionResult> {
            override fun onResult(result: InventoryRejectionResult) {
                // Because closeReturnItemsActivity is set through value, this callback has to
                // arrive on the main thread, unlike the posted replacer event.
                if (result.itemReplacer.hasReplacementItems()) {
                    _replaceItemsEvent.postValue(Event(result.itemReplacer))
                } else {
                    closeReturnItemsActivity.value = Unit
                }
            }
        })
    }

    /**
     * Clearing the reason makes actions return an empty list and confirmation do nothing until a
     * reason is chosen again.
     */
    open fun reset() {
        inventoriesProvider.resetReturnableInventoriesState()
        rejectionReason = null
    }

    /**
     * Prices show only when the configuration allows them, the task exists and has pricing, and
     * the request's waypoint exists with inventory pricing.
     */
    open fun shouldShowPrice(): Boolean {
        val priceOn = configProvider.configuration.shouldAllowViewingPrice()
        if (!priceOn) { // if hidden include nothing
            return false
        }

        // if pricing does not exists in task, don't show prices.
        val task = getTask()
        if (task == null || !task.hasPricing()) {
            return false
        }

        // if pricing does not exist in task's waypoint, don't show
        val waypoint = task.getWayPointById(request.waypointId)
        // This is equivalent to the waypoint being non-null and having inventory pricing.
        return !(waypoint == null || !waypoint.hasInventoryPricing())

    }

    /**
     * Sums the returned quantities of the items to return, for example 3 and 1 give 4, and no
     * items give 0.
     */
    open fun totalRejectedCount(): Int {
        val items = inventoriesProvider.itemsToReturn(request.isSingleRejection)
        return items.fold(0) {sum, element -> sum + element.returnedQuantity}
    }

    companion object {
        const val TAG = "ReturnItemsViewModel"
    }

}
