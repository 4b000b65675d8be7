/*
 * Keeps the latest battery state for readers of BatteryStateProvider, but only takes in battery
 * changes while the shift is active. The shift LiveData attaches and detaches one stored observer
 * on the battery LiveData. Each state that arrives goes through onBatteryStateChange, which
 * compares it with the stored state before replacing it. Only a flip in low-battery or charging
 * status triggers the frequency callback and, for a low or high level, a realtime message.
 */
package evlaria.controllers.monitored_objects

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import evlaria.connection.realtime.api.BatteryRealTimeApi
import evlaria.location.updates.LocationFrequencyCallback
import evlaria.providers.BatteryStateProvider

internal class BatteryMonitor(
    val context: Context,
    isShiftActive: LiveData<Boolean>,
    private val locationFrequencyCallback: LocationFrequencyCallback,
    private val realTimeApi: BatteryRealTimeApi,
) : BatteryStateProvider {
    companion object {
        const val TAG = "BatteryMonitor"
    }

    private val batteryLiveData = BatteryLiveData(context)

    /**
     * Held in a field so that removeObserver gets the same instance that observeForever
     * registered.
     */
    private val batteryObserver = Observer<BatteryState> { newBatteryState ->
        onBatteryStateChange(newBatteryState)
    }

    override var batteryState: BatteryState = BatteryState.UNKNOWN
        private set

    init {
        isShiftActive.observeForever(::onShiftStatus)
    }

    // Battery changes are only observed while the shift is active
    private fun onShiftStatus(shiftActive: Boolean) {
        if (shiftActive) batteryLiveData.observeForever(batteryObserver)
        else batteryLiveData.removeObserver(batteryObserver)
    }

    /**
     * The xor is true only when exactly one of the two states is low.
     */
    @VisibleForTesting
    fun isChangeInLowBattery(
        currentBatteryState: BatteryState,
        newBatteryState: BatteryState,
    ) = currentBatteryState.isLow() xor newBatteryState.isLow()

    @VisibleForTesting
    fun isChangeInCharging(
        currentBatteryState: BatteryState,
        newBatteryState: BatteryState,
    ) = currentBatteryState.isCharging() xor newBatteryState.isCharging()

    @VisibleForTesting
    fun onBatteryStateChange(newBatteryState: BatteryState) {
        val shouldUpdateBaseLocationFrequency =
            isChangeInLowBattery(batteryState, newBatteryState) || isChangeInCharging(batteryState, newBatteryState)
        batteryState = newBatteryState
        if (shouldUpdateBaseLocationFrequency) {
            locationFrequencyCallback.onLocationUpdateBaseFrequencyChanged()
            // Example: going from 35 to 30 percent flips isLow, so sendLowBattery is sent. A
            // charging flip at 50 percent runs the callback but sends nothing, because 50 is
            // neither low nor high.
            if (batteryState.isLow()) realTimeApi.sendLowBattery()
            else if (batteryState.isHigh()) realTimeApi.sendHighBattery()
        }
    }
}
