/*
 * Implements TaskScanActions over the in-memory task list from TaskProvider. findInventoryItems
 * tests each item of each non-cluster task on the computation executor and posts the matches
 * grouped by waypoint. takeOwnership and attachScan first require an active shift; without one
 * they return an Error LiveData that is already filled. attachScan changes the task in memory,
 * saves it on the disk executor, notifies the task listener and sends the scan to the server. It
 * returns Success without waiting for any of that background work.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.account.CredentialsProvider
import evlaria.connection.http.api.ScanApi
import evlaria.content.inventory.InventoryScanCallback
import evlaria.content.inventory.InventoryScanIntegrator
import evlaria.driver.model.result.FindInventoryResult
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.logging.BringgLog
import evlaria.models.InventoryItem
import evlaria.models.Scan
import evlaria.models.scan.ScanData
import evlaria.models.tasks.Waypoint
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.storage.db.TasksStorage
import evlaria.tasks.TaskChangedListener
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

@Mockable
internal open class TaskScansExecutor constructor(
        private val credentialsProvider: CredentialsProvider,
        private val shiftStateProvider: ShiftStateProvider,
        private val taskProvider: TaskProvider,
        private val storage: TasksStorage,
        private val scanApi: ScanApi,
        private val inventoryScanIntegrator: InventoryScanIntegrator,
        private val taskChangedListener: TaskChangedListener,
        private val executors: Executors
) : TaskScanActions {

    override fun findInventoryItems(
        scanString: String,
        scanOptions: InventoryScanOptions
    ): LiveData<FindInventoryResult> {
        // This is returned at once with no value, and observers receive one posted Success or
        // Error when the search finishes.
        val result: MutableLiveData<FindInventoryResult> = MutableLiveData()
        executors.computation().execute {

            val waypointInventoryItems = HashMap<Waypoint, Collection<InventoryItem>>()

            for (task in taskProvider.taskList) {
                if (task.isCluster) {
                    continue
                }

                for (waypoint in task.wayPoints) {
                    val itemsInWaypoint = ArrayList<InventoryItem>()

                    // Each item is tested with Inventory.match, so the scan options decide case
                    // handling and suffix matching.
                    for (item in waypoint.flattenedInventoryList) {
                        if (item.match(scanString, scanOptions)) {
                            itemsInWaypoint += item
                        }
                    }

                    // Only waypoints with at least one match become keys, so an empty map means
                    // nothing matched anywhere.
                    if (itemsInWaypoint.isNotEmpty()) {
                        waypointInventoryItems[waypoint] = itemsInWaypoint
                    }
                }
            }

            if (waypointInventoryItems.isEmpty()) {
                result.postValue(FindInventoryResult.Error(FindInventoryResult.ErrorCode.ITEM_NOT_FOUND))
            } else {
                result.postValue(FindInventoryResult.Success(waypointInventoryItems))
            }
        }
        return result
    }

    override fun takeOwnership(scanData: ScanData): LiveData<TakeOwnershipResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("ScanActions", "takeOwnership error - user not on shift, scanData=$scanData")
            // When the user is off shift, the API is not contacted.
            return MutableLiveData(evlaria.driver.model.result.TakeOwnershipResult.Error(evlaria.driver.model.result.TakeOwnershipResult.ErrorCode.NOT_ONLINE))
        }

        return scanApi.takeOwnershipOnScan(scanData.scanString)
    }

    override fun attachScan(waypointId: Long, scanData: ScanData): LiveData<WaypointScanResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(
                "ScanActions",
                "attachWaypointScan error - user not on shift, scanData=$scanData, waypointId=$waypointId"
            )
            return MutableLiveData(WaypointScanResult.Error(WaypointScanResult.ErrorCode.NOT_ONLINE))
        }
        // If several tasks contain this waypoint id, the first one in the task list receives the
        // scan.
        val task = taskProvider.getTaskList().firstOrNull { it.getWayPointById(waypointId) != null }
        if (task == null) {
            BringgLog.error(
                "ScanActions",
                "attachWaypointScan error - task not found, scanData=$scanData, waypointId=$waypointId"
            )
            return MutableLiveData(WaypointScanResult.Error(WaypointScanResult.ErrorCode.TASK_NOT_FOUND))
        }

        // The scan is stamped with the task that owns the waypoint and with the signed-in user's
        // id.
        val scan = Scan(
            task.id,
            waypointId,
            0L,
            0L,
            credentialsProvider.userId,
            scanData.scanString,
            scanData.isManual,
            scanData.actionId
        )
        // The scan is added before the disk write is queued, so the stored task includes it.
        task.addScan(scan)

        executors.disk().execute {
            storage.updateTask(task)
        }

        taskChangedListener.onTaskChanged(task)

        // InventoryScanCallback handles the server response; the Success returned below reflects
        // only the local change.
        scanApi.scan(scan, scanData.scanName, InventoryScanCallback(scan, inventoryScanIntegrator))
        return MutableLiveData(WaypointScanResult.Success(scan))
    }
}
