/*
 * Declares two calls that report a high or a low battery state.
 */
package evlaria.connection.realtime.api

interface BatteryRealTimeApi {
    fun sendHighBattery()

    fun sendLowBattery()

}
