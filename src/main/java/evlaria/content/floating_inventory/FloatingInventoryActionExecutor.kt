/*
 * Carries out the driver's floating-inventory actions: scans, missing-item reports and assignment
 * toggles. Each action first checks that the user is authenticated and then that they are on
 * shift, and answers NOT_LOGGED_IN or NOT_ONLINE otherwise. Server results keep the local
 * userInventory cache in step: assignments add the item, unassignments remove it, and task
 * assignments refetch the task. An ALREADY_ASSIGNED error for a serial the cache already holds is
 * turned into an unassignment, so acting on an item the driver already owns releases it. Most
 * results reach the caller through runnables posted to the main-thread executor.
 */
package evlaria.content.floating_inventory

import evlaria.connection.http.api.FloatingInventoryApi
import evlaria.content.ResultCallback
import evlaria.content.polling.PollingUserStateProvider
import evlaria.content.polling.TaskFetcher
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.logging.BringgLog
import evlaria.models.FloatingInventory
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.scan.ScanData
import evlaria.util.Executors
import runnables.MultipleItemsRunnable
import runnables.ResultDeliveryRunnable

internal class FloatingInventoryActionExecutor constructor(private val pollingUserStateProvider: PollingUserStateProvider,
                                                           private val api: FloatingInventoryApi,
                                                           private val userInventory: FloatingInventoryData,
                                                           private val taskFetcher: TaskFetcher,
                                                           private val executors : Executors
) : FloatingInventoryActions {

    private val logTag = "FloatingInventoryActions"

    /**
     * Sends the scan to the server. The anonymous handler decides whether to touch the local
     * cache, then delivers exactly one result to the caller.
     */
    override fun handleScan(scanData: ScanData, callback: ResultCallback<FloatingInventoryScanResult>) {
        if (pollingUserStateProvider.isAuthenticated) {
            if (pollingUserStateProvider.isOnShift) {
                val scanRequestData = ScanRequestData(scanData)
                api.assignScan(scanRequestData, object : ResultCallback<FloatingInventoryScanResult> {
                    override fun onResult(result: FloatingInventoryScanResult) {
                        // ItemAssigned and ItemAssignedToTask only update local state here; their
                        // result still goes to the caller through the delivery step at the end of
                        // the handler.
                        when (result) {
                            is FloatingInventoryScanResult.ItemAssigned -> userInventory.add(result.item)
                            is FloatingInventoryScanResult.ItemAssignedToTask -> taskFetcher.fetchTask(result.taskId)
                            is FloatingInventoryScanResult.MultipleItemsFound -> {
                                BringgLog.warn(logTag, "floating inventory api returned multiple items, result=$result")
                                // The return leaves onResult, so no ResultDeliveryRunnable is
                                // posted as well; this path hands the callback to
                                // MultipleItemsRunnable instead.
                                executors.mainThread().execute(MultipleItemsRunnable(this@FloatingInventoryActionExecutor, callback, result))
                                return
                            }
                            is FloatingInventoryScanResult.Error -> {
                                // If the server says the serial is already assigned and the cache
                                // has an item with that serial, the first match is unassigned and
                                // the caller receives ItemUnAssigned instead of the error. With no
                                // cached match, the code falls through, logs the error and
                                // delivers it.
                                if(FloatingInventoryScanResult.ErrorCode.ALREADY_ASSIGNED == result.error) {
                                    // remove items from local cache
                                    userInventory.getItemsBySerial(scanData.scanString).firstOrNull()?.let { item -> unAssignItem(item, scanData, callback); return }
                                }
                                // Reached by every error except an ALREADY_ASSIGNED error that
                                // found a cached item.
                                BringgLog.error(logTag, "floating inventory api error, result=$result")
                            }
                            is FloatingInventoryScanResult.ItemUnAssigned -> BringgLog.info(logTag, "floating inventory got api un-assigned item, result=$result")
                        }
                        // Delivers the server result unchanged for every branch that did not
                        // return early.
                        executors.mainThread().execute(ResultDeliveryRunnable(callback, result))
                    }
                })
            } else {
                // The guard errors in this method are delivered synchronously on the calling
                // thread rather than through the main-thread executor.
                callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_ONLINE))
            }
        } else {
            callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_LOGGED_IN))
        }
    }

    /**
     * Reports the item as missing and answers right away with ItemUnAssigned, without waiting for
     * a server reply, because api.reportMissing takes no callback.
     */
    override fun reportMissing(itemId: Long, callback: ResultCallback<FloatingInventoryScanResult>) {
        if (pollingUserStateProvider.isAuthenticated) {
            if (pollingUserStateProvider.isOnShift) {
                val assignedItem = userInventory.getItem(itemId)
                val pendingItem = userInventory.getPendingItem(itemId)
                // An assigned item takes precedence over a pending item with the same id.
                val item = assignedItem ?: pendingItem

                when {
                    item == null -> callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.ITEM_NOT_FOUND))
                    else -> {
                        // The item is removed from the cache before the server is told. The
                        // callback runs on the calling thread.
                        userInventory.remove(item)
                        api.reportMissing(item.id)
                        callback.onResult(FloatingInventoryScanResult.ItemUnAssigned(item))
                    }
                }
            } else {
                callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_ONLINE))
            }
        } else {
            callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_LOGGED_IN))
        }
    }

    /**
     * Acts as a toggle. An item in the local assigned cache is unassigned locally and on the
     * server; any other item is sent to the server for assignment.
     */
    override fun toggleAssignment(floatingInventory: FloatingInventory, callback: ResultCallback<FloatingInventoryScanResult>) {
        if (pollingUserStateProvider.isAuthenticated) {
            if (pollingUserStateProvider.isOnShift) {
                val assignedItem = userInventory.getItem(floatingInventory.id)
                if (assignedItem != null) {
                    // Builds a ScanData from the cached item's serial so that unAssignScan
                    // receives the same request form as a scan-driven unassignment.
                    unAssignItem(assignedItem, ScanData(assignedItem.serial, true), callback)
                } else {
                    api.assignItem(floatingInventory.id, floatingInventory.serial, object : ResultCallback<FloatingInventoryScanResult> {
                        override fun onResult(result: FloatingInventoryScanResult) {
                            // Built from the requested serial so the ALREADY_ASSIGNED branch can
                            // find the cached item by serial, in the same way that handleScan uses
                            // scanString.
                            val scanData = ScanData(floatingInventory.serial, true)
                            when (result) {
                                is FloatingInventoryScanResult.ItemAssigned -> userInventory.add(result.item)
                                is FloatingInventoryScanResult.ItemAssignedToTask -> taskFetcher.fetchTask(result.taskId)
                                is FloatingInventoryScanResult.MultipleItemsFound -> {
                                    BringgLog.warn(logTag, "floating inventory api returned multiple items, result=$result")
                                    executors.mainThread().execute(MultipleItemsRunnable(this@FloatingInventoryActionExecutor, callback, result))
                                    return
                                }
                                is FloatingInventoryScanResult.Error -> {
                                    // Same recovery as in handleScan: a local match turns the
                                    // error into an unassignment.
                                    if(FloatingInventoryScanResult.ErrorCode.ALREADY_ASSIGNED == result.error) {
                                        // remove items from local cache
                                        userInventory.getItemsBySerial(scanData.scanString).firstOrNull()?.let { item -> unAssignItem(item, scanData, callback); return }
                                    }
                                    BringgLog.error(logTag, "floating inventory api error, result=$result")
                                }
                                is FloatingInventoryScanResult.ItemUnAssigned -> BringgLog.info(logTag, "floating inventory got api un-assigned item, result=$result")
                            }
                            executors.mainThread().execute(ResultDeliveryRunnable(callback, result))
                        }
                    })
                }
            } else {
                // Unlike in handleScan, guard errors here are posted to the main-thread executor.
                executors.mainThread().execute { callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_ONLINE)) }
            }
        } else {
            executors.mainThread().execute { callback.onResult(FloatingInventoryScanResult.Error(FloatingInventoryScanResult.ErrorCode.NOT_LOGGED_IN)) }
        }
    }

    /**
     * Shared by toggles and by ALREADY_ASSIGNED recovery. It updates the cache first, sends the
     * unassignment without awaiting a reply, and posts ItemUnAssigned to the main thread.
     */
    private fun unAssignItem(item: FloatingInventoryItem, scanData: ScanData, callback: ResultCallback<FloatingInventoryScanResult>) {
        userInventory.remove(item)
        api.unAssignScan(item.id, ScanRequestData(scanData))
        executors.mainThread().execute { callback.onResult(FloatingInventoryScanResult.ItemUnAssigned(item)) }
    }
}
