/*
 * Exposes the current battery state to internal components that read it.
 */
package evlaria.providers

import evlaria.controllers.monitored_objects.BatteryState

internal interface BatteryStateProvider {

    val batteryState: BatteryState

}
