/*
 * Two runnables that defer a scan result to a callback. Each keeps its callback and result as
 * given and calls onResult once for every run, so running one twice delivers the same result
 * twice.
 */
package runnables

import evlaria.content.ResultCallback
import evlaria.content.floating_inventory.FloatingInventoryActionExecutor
import evlaria.driver.model.result.FloatingInventoryScanResult

/**
 * Hands a floating inventory result to its callback; posted to the main thread.
 */
internal class ResultDeliveryRunnable(
    private val callback: ResultCallback<FloatingInventoryScanResult>,
    private val result: FloatingInventoryScanResult
) : Runnable {
    override fun run() = callback.onResult(result)
}

/**
 * Hands the items of an ambiguous scan to the caller, who picks the item; posted to the main
 * thread by the executor that got them.
 */
internal class MultipleItemsRunnable(
    private val executor: FloatingInventoryActionExecutor,
    private val callback: ResultCallback<FloatingInventoryScanResult>,
    private val result: FloatingInventoryScanResult.MultipleItemsFound
) : Runnable {
    /**
     * MultipleItemsFound goes out through the same onResult as any other scan result, so the
     * callback tells the cases apart by the result's type.
     */
    override fun run() = callback.onResult(result)
}
