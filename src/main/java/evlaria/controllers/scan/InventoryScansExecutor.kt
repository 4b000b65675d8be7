/*
 * Handles inventory scans against the driver's tasks: finding the item that a scanned string
 * matches, marking an item scanned, attaching a scan string to an item, unloading pending items,
 * and creating new inventory and then scanning it. Each public method checks its preconditions on
 * the calling thread and returns a LiveData that already holds the error when one fails. Otherwise
 * the lookups run on the computation executor and post exactly one result. Items are found by id
 * in inventoryMemoryStorage, their task is fetched from taskProvider, and the item is then read
 * again from that task. Every successful scan goes through applyScan, which changes the task in
 * memory, queues a disk save, notifies the task listener and sends the scan to the server.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import evlaria.account.CredentialsProvider
import evlaria.connection.http.api.ScanApi
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.content.ResultCallback
import evlaria.content.inventory.CreateInventoryResult
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.content.inventory.InventoryQtyChangeResult
import evlaria.driver.model.result.CreateInventoryScanResult
import evlaria.driver.model.result.DriverScanResult
import evlaria.driver.model.result.FindInventoryScanResult
import evlaria.driver.model.result.UnloadInventoryResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.InventoryBuilder
import evlaria.models.InventoryItem
import evlaria.models.Scan
import evlaria.models.scan.ScanData
import evlaria.models.tasks.Task
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.storage.db.TasksStorage
import evlaria.tasks.TaskChangedListener
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

import org.json.JSONObject

/**
 * The constructor is internal, so only code in the same module can build this class; every
 * collaborator is injected and none is created here.
 */
@Mockable
class InventoryScansExecutor internal constructor(
    private val credentialsProvider: CredentialsProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val taskProvider: TaskProvider,
    private val inventoryMemoryStorage: InventoryMemoryStorage,
    private val storage: TasksStorage,
    private val scanApi: ScanApi,
    private val inventoryActions: InventoryActions,
    private val taskChangedListener: TaskChangedListener,
    private val executors: Executors
) : InventoryScanActions {

    /**
     * Runs on whatever thread calls it: the computation executor for markItemScanned and
     * assignScanString, and the LiveData observer callback for createInventory. The in-memory
     * state is changed first and then the network call is made, so a failed call leaves the local
     * scan in place.
     */
    private fun applyScan(
        data: ScanData,
        task: Task,
        item: InventoryItem
    ) {

        // The scan records the item's task, waypoint, inventory and item ids, together with the
        // current user id and the scan details from ScanData.
        val scan = Scan(
            item.taskId,
            item.wayPointId,
            item.inventoryId,
            item.id,
            credentialsProvider.userId,
            data.scanString,
            data.isManual,
            data.actionId
        )

        item.setAsScanned() // marks as scanned
        // Besides the scan being automatic and the COC type being missing or weak, the current
        // quantity must have reached the original. For example, current 5 and original 5 on a
        // pending item sets 1, while current 3 and original 5 leaves the COC type unchanged.
        if (!scan.isManual && item.getCOCType().isNullOrWeak() && item.currentQuantity >= item.originalQuantity) {
            // automatic scans only replace a missing or weak coc type
            item.setCocType(if (item.isPending) 1 else 0)
        }

        task.addScan(scan) // add scan to local task
        // The write is only queued, so the listener below fires before the database holds the new
        // scan and sees the in-memory task.
        executors.disk().execute {
            storage.updateTask(task) // save modification in DB
        }
        taskChangedListener.onTaskChanged(task)
        BringgLog.info(LogTag.INVENTORY_SCAN, "applied scan=$scan to item=$item")
        // Both callbacks only log. A server error is not retried, does not undo the local changes
        // and does not reach the caller's LiveData.
        scanApi.scan(scan, data.scanName, object : ResponseCallback {
            override fun onError(statusCode: Int, responseCode: Int, message: String?) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "scan api error, scan=$scan, statusCode=$statusCode, responseCode=$responseCode, message=$message item=$item")
            }

            override fun onSuccess(response: JSONObject?) {
                BringgLog.info(LogTag.INVENTORY_SCAN, "scan api, scan=$scan, result=$response, item=$item")
            }

        })
    }

    /**
     * Unlike the other entry points, this one has no shift check, and it does not change any item.
     * It only reports which item a scan points to, searching the given waypoint first and then
     * every other waypoint.
     */
    override fun findFirstRemainingItem(
        waypointId: Long,
        scanData: ScanData,
        scanOptions: InventoryScanOptions
    ): LiveData<FindInventoryScanResult> {
        val scan = scanData.scanString
        if (scan.isBlank()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "scan error - scan string can't be empty, scanData=$scanData")
            return MutableLiveData(FindInventoryScanResult.Error(DriverScanResult.ErrorCode.INVALID_SCAN))
        }


        val liveData = MutableLiveData<FindInventoryScanResult>()
        executors.computation().execute {
            // Picks the first task in the list that contains the waypoint, so if two tasks share a
            // waypoint id, the first one wins.
            val task: Task? = taskProvider.taskList.find { task -> task.getWayPointById(waypointId) != null }
            if (task == null) {
                BringgLog.error(
                        LogTag.INVENTORY_SCAN,
                        "scan error - task not found, waypointId=$waypointId, scanData=$scanData"
                )
                liveData.postValue(FindInventoryScanResult.Error(DriverScanResult.ErrorCode.WAYPOINT_NOT_FOUND))
                return@execute
            }
            val wayPoint = task.getWayPointById(waypointId)
            // A missing waypoint gives an empty list, so the search falls through to the other
            // waypoints instead of failing here.
            val items = wayPoint?.flattenedInventoryList?.filter {
                it.match(scan, scanOptions)
            } ?: emptyList()
            // Prefers the first match that still has quantity left, but falls back to the first
            // match when all are used up. For example, matches [A with 0 left, B with 2 left] give
            // B, and [A with 0 left, C with 0 left] give A.
            val remainingItem = items.takeIf { it.isNotEmpty() }?.let { foundItems ->
                foundItems.firstOrNull { item ->
                    item.hasRemainingQty()
                } ?: foundItems.first()
            }

            if (remainingItem != null) {
                liveData.postValue(FindInventoryScanResult.Success(remainingItem))
                return@execute
            }
            // Takes the first matching item in task order and then waypoint order. Any waypoint
            // whose id equals waypointId is skipped, even when it belongs to a different task.
            val allTasks = taskProvider.taskList
            for (anyTask in allTasks) {
                for (anyWaypoint in anyTask.wayPoints) {
                    if (anyWaypoint.id != waypointId) {
                        val item = anyWaypoint.flattenedInventoryList.find {
                            it.match(scan, scanOptions)
                        }
                        if (item != null) {
                            liveData.postValue(FindInventoryScanResult.DifferentDestination(anyTask, anyWaypoint, item))
                            return@execute
                        }
                    }
                }
            }
            // Reached only when no waypoint in any task holds a match. The logged task is the one
            // that owns waypointId.
            BringgLog.error(
                    LogTag.INVENTORY_SCAN,
                    "applyQtyScan error - item not found, scanData=$scanData, task=$task, scanOptions=$scanOptions"
            )
            liveData.postValue(FindInventoryScanResult.Error(DriverScanResult.ErrorCode.ITEM_NOT_FOUND))
        }

        return liveData

    }

    /**
     * Changes the item only when it matches the scan string and still accepts a scan. Every other
     * outcome is posted as a distinct result type.
     */
    override fun markItemScanned(
        inventoryId: Long,
        scanData: ScanData,
        scanOptions: InventoryScanOptions
    ): LiveData<DriverScanResult> {

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(
                LogTag.INVENTORY_SCAN,
                "scan error - user not on shift, inventoryId=$inventoryId, scanData=$scanData"
            )
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.NOT_ONLINE))
        }
        if (scanData.scanString.isBlank()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "scan error - scan string can't be empty, scanData=$scanData")
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.INVALID_SCAN))
        }

        val liveData = MutableLiveData<DriverScanResult>()
        executors.computation().execute {
            // The stored copy is used only for its task, waypoint and item ids. The scan is
            // applied to the instance found inside the task.
            val inventoryItemLocalDb: InventoryItem? = inventoryMemoryStorage.getInventoryById(inventoryId)

            if (inventoryItemLocalDb == null) {
                liveData.postValue(DriverScanResult.Error(DriverScanResult.ErrorCode.ITEM_NOT_FOUND))
                return@execute
            }

            val localTask = taskProvider.getTaskById(inventoryItemLocalDb.taskId)
            if (localTask == null) {
                BringgLog.error(
                    LogTag.INVENTORY_SCAN,
                    "scan error - task not found, item=$inventoryItemLocalDb, scanData=$scanData"
                )
                liveData.postValue(DriverScanResult.Error(DriverScanResult.ErrorCode.TASK_NOT_FOUND))
                return@execute
            }
            val destination = localTask.getWayPointById(inventoryItemLocalDb.wayPointId)
            val foundItem: InventoryItem? = destination
                    ?.getInventoryById(inventoryItemLocalDb.id)
            // The order of the checks matters. A wrong string on a fully scanned item reports
            // InvalidItemScan, not ItemAlreadyScanned. An item that was scanned but still has
            // quantity left falls through to another scan.
            when {
                foundItem == null -> {
                    liveData.postValue(DriverScanResult.Error(DriverScanResult.ErrorCode.ITEM_NOT_FOUND))
                    return@execute
                }
                !foundItem.match(scanData.scanString, scanOptions) -> {
                    liveData.postValue(DriverScanResult.InvalidItemScan(foundItem))
                    return@execute
                }
                foundItem.wasScanned() && !foundItem.hasRemainingQty() -> {
                    BringgLog.error(
                        LogTag.INVENTORY_SCAN,
                        "scan error - item fully scanned, scanData=$scanData, task=$localTask, foundItem=$foundItem"
                    )
                    liveData.postValue(DriverScanResult.ItemAlreadyScanned(foundItem))
                    return@execute
                }
                else -> {
                    // applyScan finishes its in-memory changes before Success is posted, so
                    // observers see the updated item. The server call may still be pending.
                    applyScan(scanData, localTask, foundItem)
                    liveData.postValue(DriverScanResult.Success(foundItem))
                    return@execute
                }
            }


        }

        return liveData
    }

    /**
     * Unlike markItemScanned, this does not check that the string matches the item. It assigns the
     * string to the item and then records it as a scan.
     */
    override fun assignScanString(itemId: Long, scanData: ScanData): LiveData<DriverScanResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "assign scan error - user not on shift, itemId=$itemId, scanData=$scanData")
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.NOT_ONLINE))
        }
        val scanString = scanData.scanString
        if (scanString.isBlank()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "assign scan error - scan string can't be empty, itemId=$itemId, scanData=$scanData")
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.INVALID_SCAN))
        }

        val liveData: MutableLiveData<DriverScanResult> = MutableLiveData()


        executors.computation().execute {
            val inventoryItem: InventoryItem? = inventoryMemoryStorage.getInventoryById(itemId)

            if (inventoryItem == null) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "assign scan error - inventory not found, itemId=$itemId, scanData=$scanData")
                liveData.postValue(DriverScanResult.Error(DriverScanResult.ErrorCode.ITEM_NOT_FOUND))

            } else {
                val task = taskProvider.getTaskById(inventoryItem.taskId)
                if (task == null) {
                    BringgLog.error(LogTag.INVENTORY_SCAN, "assign scan error - task not found, inventoryItem=$inventoryItem, scanData=$scanData")
                    liveData.postValue(DriverScanResult.Error(DriverScanResult.ErrorCode.TASK_NOT_FOUND))
                } else {

                    // If the task does not hold the item, the copy from inventoryMemoryStorage is
                    // changed and scanned instead.
                    val taskItem: InventoryItem = task.getInventoryById(inventoryItem.id) ?: inventoryItem
                    taskItem.apply {
                        // The ids are copied into locals that the queued disk job captures.
                        // currentQuantity, however, is read when that job runs, not at this point.
                        val savedTaskId = taskId
                        val savedWaypointId = wayPointId
                        val savedItemId = id
                        assignedScanString = scanString
                        executors.disk().execute {
                            storage.assignScanToInventoryItem(
                                savedTaskId, savedWaypointId, savedItemId, scanString, currentQuantity
                            )
                        }

                        // The assignment request is sent without a callback, so its result is
                        // never observed here.
                        scanApi.assignScan(savedTaskId, savedWaypointId, savedItemId, scanString, scanData.isManual)
                    }

                    // The item is re-read from the task the way markItemScanned does, so the
                    // saved task carries the change.
                    applyScan(scanData, task, taskItem)
                    BringgLog.info(LogTag.INVENTORY_SCAN, "assigned scan=$scanData to item=$taskItem")
                    liveData.postValue(DriverScanResult.Success(taskItem))
                }
            }
        }

        return liveData
    }

    /**
     * Only items with isPending set can be unloaded. An item whose COC type is already 3 is
     * reported as AlreadyUnloaded and is not changed again.
     */
    override fun unloadInventory(inventoryId: Long, scanData: ScanData): LiveData<UnloadInventoryResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "can't unload while off shift, inventoryId=$inventoryId user not on shift")
            return MutableLiveData(UnloadInventoryResult.Error(DriverScanResult.ErrorCode.NOT_ONLINE))
        }

        val scanString: String = scanData.scanString
        if (scanString.isBlank()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "assign scan error - scan string can't be empty, itemId=$inventoryId, scanData=$scanData")
            return MutableLiveData(UnloadInventoryResult.Error(DriverScanResult.ErrorCode.INVALID_SCAN))
        }

        val liveData = MutableLiveData<UnloadInventoryResult>()
        executors.computation().execute {
            val localInventory = inventoryMemoryStorage.getInventoryById(inventoryId)
            if (localInventory == null) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "unload: can't unload - local inventory item is null, inventoryId=$inventoryId, scanData=$scanData")
                liveData.postValue(UnloadInventoryResult.Error(DriverScanResult.ErrorCode.ITEM_NOT_FOUND))
            } else if (!localInventory.isPending) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "unload scan error - can't unload drop-off items, item=$localInventory, scanData=$scanData")
                liveData.postValue(UnloadInventoryResult.WrongItemError(localInventory))
            } else {

                val task = taskProvider.getTaskById(localInventory.taskId)
                if (task == null) {
                    BringgLog.error(LogTag.INVENTORY_SCAN, "unload scan error - task not found, inventoryItem=$localInventory, scanData=$scanData")
                    liveData.postValue(UnloadInventoryResult.Error(DriverScanResult.ErrorCode.TASK_NOT_FOUND))
                } else {
                    // If the task has no item with this id, the else branch also posts
                    // AlreadyUnloaded, with a null item in the log.
                    val unloadedInventory: InventoryItem? = task.getInventoryById(inventoryId)
                    // coc type 3 means the item was already unloaded
                    if (unloadedInventory != null && unloadedInventory.getCOCType() != 3) {
                        // mark unloaded
                        unloadedInventory.markUnloaded()
                        // The reject result is only logged. The disk save below is queued right
                        // away and does not wait for it.
                        inventoryActions.rejectAllQuantity(inventoryId, object : ResultCallback<InventoryQtyChangeResult> {
                            override fun onResult(result: InventoryQtyChangeResult) {
                                BringgLog.info(LogTag.INVENTORY_SCAN, "unload: reject inventory result=$result, scanData=$scanData")
                            }
                        })
                        executors.disk().execute { storage.updateTask(task) } // save all changes to disk
                        BringgLog.info(LogTag.INVENTORY_SCAN, "unload inventory=$localInventory, scanData=$scanData")
                        // Success carries the copy from inventoryMemoryStorage, not the task's
                        // instance that markUnloaded changed.
                        scanApi.unload(localInventory.taskId, localInventory.wayPointId, scanData.scanString, localInventory.id)
                        liveData.postValue(UnloadInventoryResult.Success(localInventory))
                    } else {
                        BringgLog.error(LogTag.INVENTORY_SCAN, "unload scan error - item unloaded, inventoryItem=$unloadedInventory, scanData=$scanData")
                        liveData.postValue(UnloadInventoryResult.AlreadyUnloaded(localInventory))
                    }
                }
            }
        }

        return liveData
    }

    /**
     * Create inventory from the builder and apply the scan once it was created remotely
     * @param inventoryBuilder local inventory item composer
     * @param scanData the scan string details
     * @return scan result of the created inventory, or the reason it failed
     */
    override fun createInventory(
        inventoryBuilder: InventoryBuilder,
        scanData: ScanData
    ): LiveData<CreateInventoryScanResult> {
        // All three checks, including the task lookup, run on the calling thread. The creation
        // result is then observed instead of being handled on an executor.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "createInventoryFromScan error - user not on shift, scanData=$scanData, builder=$inventoryBuilder")
            return MutableLiveData(CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.NOT_ONLINE))
        }
        if (scanData.scanString.isBlank()) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "createInventoryFromScan error - scan string can't be empty, scanData=$scanData, builder=$inventoryBuilder")
            return MutableLiveData(CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.INVALID_SCAN))
        }

        // This task only confirms that the builder's taskId exists. After creation, the task is
        // looked up again by the created inventory's taskId.
        val defaultTask = taskProvider.getTaskById(inventoryBuilder.taskId)
        if (defaultTask == null) {
            BringgLog.error(LogTag.INVENTORY_SCAN, "createInventoryFromScan error - task not found, scanData=$scanData, builder=$inventoryBuilder")
            return MutableLiveData(CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.TASK_NOT_FOUND))
        }
        val liveData: MutableLiveData<CreateInventoryScanResult> = MutableLiveData()
        val createInventoryResultLiveData = inventoryActions.createInventory(inventoryBuilder)
        // observeForever has no lifecycle owner, so the observer stays registered until one of the
        // two final branches removes it. LiveData delivers these callbacks on the main thread,
        // which is why setValue is used here instead of postValue.
        createInventoryResultLiveData.observeForever(object : Observer<CreateInventoryResult> {
            override fun onChanged(result: CreateInventoryResult) {
                // Only the remote creation leads to a scan, applied to the item as read back from
                // the task, never to result.inventory directly.
                if (result is CreateInventoryResult.RemoteInventoryCreated) {
                    val task = taskProvider.getTaskById(result.inventory.taskId)
                    if (task == null) {
                        BringgLog.error(
                            LogTag.INVENTORY_SCAN,
                            "createInventoryFromScan error - task not found, scanData=$scanData, item=${result.inventory}"
                        )
                        liveData.setValue(CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.TASK_NOT_FOUND))
                    } else {
                        val inventory = task.getInventoryById(result.inventory.id)
                        if (inventory == null) {
                            BringgLog.error(
                                LogTag.INVENTORY_SCAN,
                                "createInventoryFromScan error - item not found, scanData=$scanData, item=${result.inventory}"
                            )
                            liveData.setValue(
                                CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.ITEM_NOT_FOUND)
                            )
                        } else {
                            applyScan(scanData, task, inventory)
                            liveData.setValue(CreateInventoryScanResult.Success(task, inventory))
                        }
                    }
                    // The observer is removed after either task outcome, so a later emission
                    // cannot apply the scan twice.
                    createInventoryResultLiveData.removeObserver(this)
                } else if (result is CreateInventoryResult.Error) {
                    liveData.value = CreateInventoryScanResult.InventoryCreationFailed(result.error)
                    createInventoryResultLiveData.removeObserver(this)
                    BringgLog.error(LogTag.INVENTORY_SCAN, "error creating inventory, result=$result, scanData=$scanData, inventoryBuilder=$inventoryBuilder")
                } else if (result is CreateInventoryResult.LocalInventoryCreated) {
                    BringgLog.info(LogTag.INVENTORY_SCAN, "local inventory added, item=" + result.inventory)
                }
            }
        })

        // Returned empty. It is filled once the remote creation or an error arrives, and it is
        // never filled if neither arrives.
        return liveData
    }
}
