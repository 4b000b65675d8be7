/*
 * Bundles task and inventory scan actions. Each given implementation is wrapped in a
 * driver-specific class that also receives the login state provider, and the getters return those
 * wrappers rather than the originals.
 */
package evlaria.driver.implementation

import evlaria.account.LoginStateProvider
import evlaria.controllers.scan.InventoryScanActions
import evlaria.controllers.scan.TaskScanActions
import evlaria.driver.infrastructure.DriverScanActions

class DriverSdkScanActions(
    loginStateProvider: LoginStateProvider,
    scanActions: TaskScanActions,
    inventoryScanActions: InventoryScanActions
) : DriverScanActions {

    private val taskScanActions = DriverTaskScanActions(loginStateProvider, scanActions)
    private val inventoryScanActions = DriverInventoryScanActions(loginStateProvider, inventoryScanActions)

    override fun getInventory(): InventoryScanActions {
        return inventoryScanActions
    }

    override fun getTask(): TaskScanActions {
        return taskScanActions
    }
}
