/*
 * Gathers the driver API into one entry point: live data, action groups, admin messages and
 * scanning, alongside shift and login state.
 */
package evlaria.driver.infrastructure

import evlaria.account.LoginStateProvider
import evlaria.content.announcements.AdminMessageRepository
import evlaria.providers.ShiftStateProvider

interface DriverSdk : ShiftStateProvider, LoginStateProvider {
    val data: DriverLiveData

    val actions: DriverActionSubmitter
    val inventory: DriverInventoryActions
    val task: DriverTaskActions
    val authentication: DriverAuthenticationActions
    val shift: DriverShiftActions
    val adminMessages: AdminMessageRepository
    val scan : DriverScanActions
}
