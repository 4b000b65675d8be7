/*
 * Runs a search of every task's items for the scanned string and turns the result into exactly one
 * callback call.
 */
package lookup

import evlaria.content.ResultCallback
import evlaria.controllers.scan.ScanActionsExecutor
import evlaria.controllers.scan.ScanCallback
import evlaria.driver.model.result.FindTaskResult
import evlaria.driver.model.result.InventoryScanResult

/**
 * Looks for the scanned string among the items of all tasks when the scanned waypoint has no
 * match: another task's item is reported as such, no match at all as an unknown item.
 */
internal class ScanStringLookup(
    private val executor: ScanActionsExecutor,
    private val scanString: String,
    private val callback: ScanCallback
) : Runnable {

    override fun run() {
        executor.findTaskByInventoryScanString(scanString, ResultCallback { result: FindTaskResult ->
            val task = result.task
            // A found task wins even when an error is also set. Otherwise NOT_ONLINE is passed on
            // as it is, and any other outcome, whether another error or none, becomes
            // ITEM_NOT_FOUND.
            when {
                task != null -> callback.onInventoryBelongsToDifferentTask(task)
                result.error == FindTaskResult.Error.NOT_ONLINE -> callback.onError(InventoryScanResult.ErrorCode.NOT_ONLINE)
                else -> callback.onError(InventoryScanResult.ErrorCode.ITEM_NOT_FOUND)
            }
        })
    }
}
