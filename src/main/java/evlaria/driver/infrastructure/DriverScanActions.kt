/*
 * Gives separate scan action sets for inventory and for tasks.
 */
package evlaria.driver.infrastructure

import evlaria.controllers.scan.InventoryScanActions
import evlaria.controllers.scan.TaskScanActions

interface DriverScanActions {

    fun getInventory(): InventoryScanActions
    fun getTask(): TaskScanActions
}
