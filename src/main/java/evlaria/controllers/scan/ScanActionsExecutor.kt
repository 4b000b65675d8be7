/*
 * Runs the scanning steps for tasks and their inventory items, but only while the user is on
 * shift: matching a scanned string to an item, assigning scan strings, attaching waypoint scans,
 * creating items from scans, unloading items and finding which task owns a scan string. Most entry
 * points check the shift state and look up the task before doing anything. Accepted scans go
 * through submitScan, which stores the scan locally, attaches it to the task, notifies listeners
 * and then sends it to the API. Item matching uses ScanManager with the scan configuration. Some
 * results are posted to the main thread from callbacks or computation work; others are delivered
 * directly on the calling thread.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData

import evlaria.TaskActions
import evlaria.account.CredentialsProvider
import evlaria.actions.ActionData
import evlaria.connection.http.api.ScanApi
import evlaria.content.ResultCallback
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.content.inventory.InventoryScanCallback
import evlaria.content.inventory.InventoryScanIntegrator
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.controllers.ScanManager
import evlaria.driver.model.result.FindTaskResult
import evlaria.driver.model.result.InventoryScanResult
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.Inventory
import evlaria.models.InventoryGenerator
import evlaria.models.InventoryItem
import evlaria.models.Scan
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskAction
import evlaria.models.scan.ScanData
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActions
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.TaskChangedListener
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

import lookup.ScanStringLookup

/**
 * ScanActionsExecutor class - trigger scan actions to API and resource manager
 */
@Mockable
internal class ScanActionsExecutor(private val configProvider: ConfigProvider,
                          private val credentialsProvider: CredentialsProvider,
                          private val shiftStateProvider: ShiftStateProvider,
                          private val taskProvider: TaskProvider,
                          private val inventoryMemoryStorage: InventoryMemoryStorage,
                          private val dbAccessor: AsyncDBAccessor,
                          private val scanApi: ScanApi,
                          private val itemActionsProvider: InventoryItemActionsProvider,
                          private val taskActions: TaskActions,
                          private val noteActions: NoteActions,
                          private val inventoryScanIntegrator: InventoryScanIntegrator,
                          private val taskChangedListener: TaskChangedListener,
                          private val executors: Executors): ScanActions {

    /**
     * Shared end point for accepted scans. It saves the scan locally, attaches it to the task when
     * one is given, then uploads it; the API response is handed to an InventoryScanCallback built
     * from the same scan and the integrator.
     */
    private fun submitScan(scan: Scan, task: Task?, scanName: String?) {
        dbAccessor.addScan(scan)
        // Listeners are told about the change only after the scan is added to the task, so they
        // see the updated scan list.
        task?.let {
            it.addScan(scan)
            taskChangedListener.onTaskChanged(it)
        }
        scanApi.scan(scan, scanName, InventoryScanCallback(scan, inventoryScanIntegrator))
    }

    /**
     * Reports every outcome through the callback on the calling thread, using an error code for
     * each early exit. When taskInventoryId is non-zero, the scan is tied to that item; when it is
     * zero, the scan is attached to the action's waypoint.
     */
    override fun applyScanAction(actionData: ActionData, scanData: ScanData, callback: ResultCallback<InventoryScanResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("ScanActions", "scan action error - user not on shift, scanData=$scanData, actionData=$actionData")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.NOT_ONLINE))
            return
        }

        val scanName = scanData.scanName

        // A name made only of whitespace counts as missing when the action requires a scan name.
        if (actionData.mustAddScanName() && (scanName == null || scanName.isBlank())) {
            BringgLog.error("ScanActions", "scan action requires scan name parameter, scanName=$scanName, action=$actionData")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.INVALID_SCAN_NAME))
            return
        }

        val task = taskProvider.getTaskById(actionData.taskId)
        if (task == null) {
            BringgLog.error("ScanActions", "scan action error - task not found, scanData=$scanData, actionData=$actionData")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        // Here the take-scan question is marked done before the item is checked. It is therefore
        // marked even when the item is missing or already scanned. In the waypoint branch below,
        // it is marked only after the scan is submitted.
        if (actionData.taskInventoryId != 0L) {
            markDoneIfTakeScan(actionData)
            val item = task.getInventoryById(actionData.taskInventoryId)
            BringgLog.info(LogTag.INVENTORY_SCAN, "scan actionData=$actionData, found item=$item")

            if (item == null) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "item not found actionData=$actionData, found item=$item")
                callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.ITEM_NOT_FOUND))
                return
            }

            // An item that already has an assigned scan is returned inside the error, so the
            // caller can show which item it was.
            if (item.hasAssignedScan()) {
                BringgLog.error(LogTag.INVENTORY_SCAN, "item already scanned actionData=$actionData, found item=$item")
                callback.onResult(InventoryScanResult.Error(item, InventoryScanResult.ErrorCode.ITEM_ALREADY_SCANNED))
                return
            }

            // The integrator learns of the scan before the Scan object is built and submitted.
            inventoryScanIntegrator.onItemScanned(item, scanData.isManual)

            val scan = Scan(item, credentialsProvider.userId, scanData.scanString, scanData.isManual, actionData.actionId)
            submitScan(scan, task, scanData.scanName)
            callback.onResult(InventoryScanResult.Success(item))
        } else {
            // The two zeros stand in for the inventory ids, so this scan belongs to the waypoint
            // and not to any item.
            val scan = Scan(actionData.taskId, actionData.wayPointId, 0, 0, credentialsProvider.userId,
                    scanData.scanString, scanData.isManual, actionData.actionId)
            submitScan(scan, task, scanData.scanName)
            markDoneIfTakeScan(actionData)
            callback.onResult(InventoryScanResult.ScanAddedToWaypoint(scan))
        }
    }

    /**
     * Binds a scan string to an existing item for the given quantity. There is no callback, so an
     * off-shift user or a blank string only produces a log entry. The local integrator, the
     * database and the API are updated in that order, and all three receive the same task,
     * waypoint and item ids.
     */
    override fun assignScanString(item: Inventory, quantity: Int, scanData: ScanData, actionId: Long) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("assign scan, item=$item", "user not on shift")
            return
        }

        val scanString = scanData.scanString
        if (scanString.isBlank()) {
            BringgLog.error("ScanActions", "assignScan: scanString is empty")
            return
        }

        // The ids are copied from the item, so the locals read back below always match the item
        // being assigned.
        val scan = Scan(item.taskId, item.wayPointId, item.inventoryId, item.id, credentialsProvider.userId,
                scanString, scanData.isManual, actionId)

        val taskId = scan.taskId
        val waypointId = scan.waypointId
        val taskInventoryId = scan.taskInventoryId
        inventoryScanIntegrator.assignScan(scan, quantity)
        dbAccessor.assignScanToInventory(taskId, waypointId, taskInventoryId, scanString, quantity)
        scanApi.assignScan(taskId, waypointId, taskInventoryId, scanString, scanData.isManual)
    }

    /**
     * Adds a scan to a waypoint with no item and no action: the inventory ids and the action id
     * are all 0. The result goes straight to the callback on the calling thread.
     */
    override fun attachScan(taskId: Long, waypointId: Long, scanData: ScanData,
                            callback: ResultCallback<WaypointScanResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("addScan scanData=$scanData", "user not on shift")
            callback.onResult(WaypointScanResult.Error(WaypointScanResult.ErrorCode.NOT_ONLINE))
            return
        }

        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error("ScanActions", "apply waypoint scan ERROR scanData=$scanData, taskId=$taskId, waypointId=$waypointId - task not found locally")
            callback.onResult(WaypointScanResult.Error(WaypointScanResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        val scan = Scan(taskId, waypointId, 0, 0, credentialsProvider.userId, scanData.scanString, scanData.isManual, 0)
        submitScan(scan, task, scanData.scanName)
        callback.onResult(WaypointScanResult.Success(scan))
    }

    /**
     * Builds a new inventory item from the scanned string and submits a scan for it. If the task
     * is not accepted yet, the task is accepted first, and the scan is submitted only after
     * acceptance succeeds. Results that reach the callback after the shift and task checks are
     * posted to the main thread.
     */
    private fun createInventoryFromScan(taskId: Long, waypointId: Long, actionId: Long, data: ScanData,
                                        callback: ResultCallback<InventoryScanResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("createInventoryFromScan scanData=$data, taskId=$taskId, waypointId=$waypointId", "user not on shift")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.NOT_ONLINE))
            return
        }

        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error("ScanActions", "createInventoryFromScan ERROR scanData=$data, taskId=$taskId, waypointId=$waypointId - task not found locally")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        // The new item takes the scan string, and the scan name when present, and belongs to the
        // given waypoint of the task.
        val item = InventoryGenerator.createInventoryFromScanString(task, waypointId, data.scanString, data.scanName)
        val scan = Scan(item, credentialsProvider.userId, data.scanString, data.isManual, actionId)

        // The item is added to the task and saved to the database before acceptance is attempted.
        // If acceptance fails, the item stays there, and the TASK_NOT_ACCEPTED error carries it.
        task.assignInventory(item)
        dbAccessor.addInventory(item)

        if (!task.isAccepted) {
            taskActions.accept(task.id, task.isFuture, object : TaskActionCallback {
                override fun onActionDone() {
                    BringgLog.info(LogTag.TASK_ACCEPT, "inventory scan accept task by scan - taskAccepted=${task.id}, scan=$scan")
                    submitScan(scan, task, data.scanName)
                    // This callback runs on whatever thread taskActions uses, so the result is
                    // moved to the main thread.
                    executors.mainThread().execute { callback.onResult(InventoryScanResult.Success(item)) }
                }

                override fun onActionFailed(errorCode: Int) {
                    executors.mainThread().execute { callback.onResult(InventoryScanResult.Error(item, InventoryScanResult.ErrorCode.TASK_NOT_ACCEPTED)) }
                }
            })
            return
        }

        submitScan(scan, task, data.scanName)
        executors.mainThread().execute {
            callback.onResult(InventoryScanResult.Success(item))
        }
    }

    /**
     * Read again on every call, so configuration changes take effect on the next scan.
     */
    private fun getScanConfiguration() = configProvider.configuration.scanConfig

    override fun createInventoryItem(taskId: Long, waypointId: Long, scanData: ScanData,
                                     callback: ResultCallback<InventoryScanResult>) {
        createInventoryFromScan(taskId, waypointId, 0, scanData, callback)
    }

    //region scan

    private fun markDoneIfTakeScan(actionData: ActionData?) {
        // Marks the action's question as done only when the action is a TAKE_SCAN. A null
        // actionData does nothing.
        actionData?.let {
            if (TaskAction.TAKE_SCAN == it.actionItem.taskAction) {
                noteActions.markDoneQuestion(it)
            }
        }
    }

    /**
     * Decides whether a matched item may take another scan. If it may, it checks for mandatory
     * actions that are still open before submitting. Otherwise it reports the item as already
     * scanned.
     */
    private fun onInventoryFound(task: Task, item: InventoryItem, scanData: ScanData, actionData: ActionData?, callback: ScanCallback) {
        val scanConfig = configProvider.configuration
        val isScanCodeUnique = scanConfig.isScanCodeUnique

        // The name reads in reverse: true means the scan may go ahead. An item never scanned
        // always proceeds. For a scanned item with unique scan codes and currentQuantity 2, the
        // value is false, so the item is reported as already scanned. With codes that are not
        // unique, hasRemainingQty decides.
        val emptyRemainingActions =
                if (item.wasScanned()) {
                    if (isScanCodeUnique && item.currentQuantity > 0) false else item.hasRemainingQty()
                } else true

        if (emptyRemainingActions) {
            itemActionsProvider.getRemainingMandatoryInventoryActions(item, object : ResultCallback<Collection<InventoryActionItem>> {
                override fun onResult(result: Collection<InventoryActionItem>) {
                    // TAKE_SCAN actions are filtered out, so a pending take-scan question on its
                    // own never blocks the scan.
                    val remainingMandatoryActions = result.filter { it.taskAction != TaskAction.TAKE_SCAN }
                    if (remainingMandatoryActions.isNotEmpty()) {
                        callback.onRemainingMandatoryActions(item, remainingMandatoryActions)
                        return
                    }

                    BringgLog.info(LogTag.INVENTORY_SCAN, "scan actionData=$actionData, found item=$item")
                    inventoryScanIntegrator.onItemScanned(item, scanData.isManual)

                    // Without action data the scan has action id 0, the same as the taskId-based
                    // scan entry point.
                    val scan = Scan(item, credentialsProvider.userId, scanData.scanString, scanData.isManual, actionData?.actionId
                            ?: 0L)
                    submitScan(scan, task, scanData.scanName)
                    markDoneIfTakeScan(actionData)
                    executors.mainThread().execute {
                        callback.onScanSuccess(item)
                    }
                }
            })
        } else {
            // The question is still marked done when the item was already scanned.
            markDoneIfTakeScan(actionData)
            executors.mainThread().execute {
                callback.onItemAlreadyScanned(item)
            }
        }
    }

    /**
     * Returns false and tells the callback the needed length when a partial scan is too short.
     * When partial codes are not allowed, it always returns true and skips both checks. Example:
     * with a minimum of 6, the string "1234" (length 4) triggers onQueryLengthTooShort(6).
     */
    private fun validateScanLength(scanString: String, foundItems: Collection<InventoryItem>, callback: ScanCallback): Boolean {
        if (getScanConfiguration().isAllowPartialScanCode) {
            val minScanCodeLength = getScanConfiguration().minRequiredScanCodeLength
            if (scanString.length < minScanCodeLength) {
                BringgLog.error("ScanActions", "scanString length lower than configuration required length, requiredLength:$minScanCodeLength")
                callback.onQueryLengthTooShort(minScanCodeLength)
                return false
            } else {
                // This runs only when the minimum length is met. Any positive value from
                // ScanManager is treated as the length still needed to single out one of
                // foundItems.
                val minRequiredScanCodeLengthForUniqueness = ScanManager.getMinDigitsForUniqueness(InventoryScanOptions(getScanConfiguration()), scanString, foundItems.toList())
                if (minRequiredScanCodeLengthForUniqueness > 0) {
                    BringgLog.error("ScanActions", "scanString length lower than unique items required length, requiredLength:$minRequiredScanCodeLengthForUniqueness")
                    callback.onQueryLengthTooShort(minRequiredScanCodeLengthForUniqueness)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Looks for a task outside clusters that owns an item whose scan string equals the given one
     * exactly. Only items with a positive original quantity are considered. The search runs on the
     * computation executor, and the result is posted to the main thread.
     */
    override fun findTaskByInventoryScanString(scanString: String, callback: ResultCallback<FindTaskResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("scanWithoutMatchingItem scanString=$scanString", "user not on shift")
            callback.onResult(FindTaskResult(null, FindTaskResult.Error.NOT_ONLINE))
            return
        }

        executors.computation().execute{
            // Items from every task outside clusters are gathered into one list. If no item
            // matches, the list becomes null, and ScanManager is skipped.
            val task = taskProvider.taskList.filter { !it.isCluster }.flatMap { it.flattenedInventoryHierarchy
                    .filter { it.originalQuantity > 0 }
                    .filter { scanString == it.scanString } }
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        // ScanManager picks a single item from the matches, and that item's taskId
                        // leads back to its task.
                        ScanManager.findScannedInventory(InventoryScanOptions(getScanConfiguration()), scanString, it)
                    }
                    ?.let {
                        taskProvider.getTaskById(it.taskId)
                    }


            if (task == null) {
                BringgLog.info(LogTag.INVENTORY_SCAN, "task not found: scanString: $scanString")
                executors.mainThread().execute {
                    callback.onResult(FindTaskResult(null, FindTaskResult.Error.TASK_NOT_FOUND))
                }
            } else {
                BringgLog.info(LogTag.INVENTORY_SCAN, "inventory belongs to different task: scanString: $scanString, task_id:${task.id}")
                executors.mainThread().execute {
                    callback.onResult(FindTaskResult(task))
                }
            }
        }
    }

    /**
     * Matches a free scan against the valid items of a task waypoint. When nothing matches, the
     * string is handed to ScanStringLookup on the computation executor.
     */
    override fun scan(taskId: Long, wayPointId: Long, scanData: ScanData, callback: ScanCallback) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("scan taskId=$taskId, wayPointId=$wayPointId", "user not on shift")
            callback.onError(InventoryScanResult.ErrorCode.NOT_ONLINE)
            return
        }

        val scanString = scanData.scanString
        var task = taskProvider.getTaskById(taskId)
        var newWaypointId = wayPointId

        // The cluster search is a fallback that runs only when the task is not found and the id is
        // not positive. It picks the first cluster task that has an item with a positive original
        // quantity and this exact scan string.
        if (task == null && taskId <= 0) {
            task = taskProvider.taskList
                    .filter { it.isCluster }
                    .find { it.flattenedInventoryHierarchy.any { it.originalQuantity > 0 && it.scanString == scanString } }
            // A cluster task that is found replaces the waypoint with its current waypoint. If no
            // cluster task is found, the given waypoint is kept.
            newWaypointId = task?.currentWayPointId ?: wayPointId
            BringgLog.info("ScanActions", "trying to find cluster task for scan string="
                    + scanString + ", taskId=" + taskId + ", foundClusterByScanString=" + task)
        }

        if (task == null) {
            BringgLog.error("ScanActions", "scan string=$scanString, taskId=$taskId, " +
                    "waypointId=$wayPointId, task could not be found locally")
            callback.onError(InventoryScanResult.ErrorCode.TASK_NOT_FOUND)
            return
        }

        // newWaypointId is used instead of wayPointId, so a cluster match is searched at the
        // cluster's current waypoint.
        val foundItems = task.getValidInventoriesByWayPointId(newWaypointId)

        if (!validateScanLength(scanString, foundItems, callback)) {
            BringgLog.error("ScanActions", "invalid scan string=$scanString, waypointId=$newWaypointId, " +
                    "foundItems=${foundItems.size} task=$task")
            return
        }

        val foundItem = ScanManager.findScannedInventory(InventoryScanOptions(getScanConfiguration()), scanString, foundItems)

        if (foundItem == null) {
            // A ScanStringLookup receives this executor and the original callback, and runs on the
            // computation executor.
            executors.computation().execute(ScanStringLookup(this, scanString, callback))
            return
        } else {
            onInventoryFound(task, foundItem, scanData, null, callback)
        }
    }

    /**
     * Skips the shift check and every local step. The result comes only from the LiveData returned
     * by the API.
     */
    override fun takeOwnershipAndAddScan(scanData: ScanData): LiveData<TakeOwnershipResult> {
        val scanString = scanData.scanString
        return scanApi.takeOwnershipOnScan(scanString)
    }

    /**
     * Marks an item stored in memory as unloaded and reports success, then tells the API. An
     * off-shift user gets no callback, only a log entry.
     */
    override fun unloadInventory(inventoryId: Long, scanData: ScanData, callback: ResultCallback<InventoryScanResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("can't unload while off shift, inventoryId=$inventoryId", "user not on shift")
            return
        }

        val inventory = inventoryMemoryStorage.getInventoryById(inventoryId)
        if (inventory == null) {
            BringgLog.error("ScanActions", "unload: can't unload - local inventory item is null, inventoryId=$inventoryId")
            callback.onResult(InventoryScanResult.Error(null, InventoryScanResult.ErrorCode.ITEM_NOT_FOUND))
            return
        }

        // unload() returning false is treated as already unloaded, and in that case the API is not
        // called.
        if (!inventory.unload()) {
            BringgLog.error("ScanActions", "unload: can't unload - local inventory item is already unloaded, item=$inventory")
            callback.onResult(InventoryScanResult.Error(inventory, InventoryScanResult.ErrorCode.ALREADY_UNLOADED))
            return
        }

        BringgLog.info(LogTag.INVENTORY_SCAN, "unload inventory=$inventory")
        // The callback fires before the API request is started.
        callback.onResult(InventoryScanResult.Success(inventory))
        scanApi.unload(inventory.taskId, inventory.wayPointId, scanData.scanString, inventory.id)
    }
    //endregion

    override fun createInventoryItem(actionData: ActionData, scanData: ScanData, callback: ResultCallback<InventoryScanResult>) = createInventoryFromScan(actionData.taskId, actionData.wayPointId, actionData.actionId, scanData, callback)

    /**
     * A scan made from an action. A TAKE_SCAN action tied to an item must match that exact item,
     * unless ad-hoc assignment applies. Any other action behaves like the free waypoint scan, with
     * the action id recorded.
     */
    override fun scan(actionData: ActionData, scanData: ScanData, callback: ScanCallback) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("scan scanData=$scanData, actionData=$actionData", "user not on shift")
            callback.onError(InventoryScanResult.ErrorCode.NOT_ONLINE)
            return
        }

        val scanName = scanData.scanName

        if (actionData.mustAddScanName() && (scanName == null || scanName.isBlank())) {
            BringgLog.error("ScanActions", "scan action requires scan name parameter, scanName=$scanName, action=$actionData")
            callback.onError(InventoryScanResult.ErrorCode.INVALID_SCAN_NAME)
            return
        }


        val taskId = actionData.taskId
        val wayPointId = actionData.wayPointId
        // A missing task returns TASK_NOT_FOUND without logging, unlike the other entry points.
        val task = taskProvider.getTaskById(taskId) ?: run {
            callback.onError(InventoryScanResult.ErrorCode.TASK_NOT_FOUND)
            return
        }

        // The expected item is read from inventoryMemoryStorage and not from the task.
        if (TaskAction.TAKE_SCAN == actionData.actionItem.taskAction && actionData.taskInventoryId != 0L) {
            val inventoryItem = inventoryMemoryStorage.getInventoryById(actionData.taskInventoryId)
            if (inventoryItem == null) {
                BringgLog.error("ScanActions", "scan action with invalid inventory item, actionData=$actionData, scanData=$scanData")
                // The take-scan question is marked done even though the item could not be found.
                markDoneIfTakeScan(actionData)
                callback.onError(InventoryScanResult.ErrorCode.ITEM_NOT_FOUND)
            } else {
                val scanConfiguration = configProvider.configuration
                // With ad-hoc editing allowed and no scan yet on the item, the scanned string
                // becomes the item's code for its whole remaining quantity. This path skips length
                // validation and matching.
                if (scanConfiguration.adHocScanningConfig.allowAdHocScanWhenEditingInventory && !inventoryItem.hasAssignedScan()) {
                    noteActions.markDoneQuestion(actionData)
                    assignScanString(inventoryItem, inventoryItem.remainingQuantity, scanData, actionData.actionId)
                    callback.onScanSuccess(inventoryItem)
                } else {
                    val foundItems = task.getValidInventoriesByWayPointId(actionData.wayPointId)

                    val scanString = scanData.scanString
                    if (!validateScanLength(scanString, foundItems, callback)) {
                        BringgLog.error("ScanActions", "invalid scan string=$scanString")
                        return
                    }

                    val foundItem = ScanManager.findScannedInventory(InventoryScanOptions(getScanConfiguration()), scanData.scanString, foundItems)
                    // The match must be the action's own item. The item passed on is the one from
                    // storage, not foundItem.
                    if (foundItem != null && foundItem.id == actionData.taskInventoryId) {
                        onInventoryFound(task, inventoryItem, scanData, actionData, callback)
                    } else {
                        // foundItem may be null here when nothing matched at all.
                        callback.onWrongItemScanned(foundItem)
                    }
                }
            }
        } else {
            // This path matches the same way as the taskId-based scan, but passes actionData on,
            // so the action id and the take-scan marking apply.
            val foundItems = task.getValidInventoriesByWayPointId(wayPointId)
            val scanString = scanData.scanString
            if (!validateScanLength(scanString, foundItems, callback)) {
                BringgLog.error("ScanActions", "invalid scan string=$scanString")
                return
            }

            val foundItem = ScanManager.findScannedInventory(InventoryScanOptions(getScanConfiguration()), scanString, foundItems)

            if (foundItem == null) {
                executors.computation().execute(ScanStringLookup(this, scanString, callback))
            } else {
                BringgLog.info(LogTag.INVENTORY_SCAN, "scan success: id:${foundItem.id}")
                onInventoryFound(task, foundItem, scanData, actionData, callback)
            }
        }
    }

}
