package evlaria.controllers.monitored_objects

import evlaria.util.annotations.Mockable

/**
 * The Driver's battery state.
 *
 * @property level The current battery level in percent.
 * @property chargingState The current charging state.
 *
 * @see level
 *
 */
@Mockable
data class BatteryState(
    // The current battery level
    val level: Int,
    // The current charging state
    val chargingState: ChargingState,
) {
    /**
     * Checks if device is currently charging.
     *
     * @return `true` if the device is charging or `false` in the opposite case.
     */
    fun isCharging(): Boolean = chargingState.isCharging()

    /**
     * Checks if the battery's level is below or equal to LOW_BATTERY_THRESHOLD, meaning the device
     * has at most LOW_BATTERY_THRESHOLD percent charged. A negative (unknown) level is not low.
     *
     * @see LOW_BATTERY_THRESHOLD
     *
     * @return `true` if the battery is low or `false` in the opposite case.
     */
    fun isLow(): Boolean = level >= 0 && LOW_BATTERY_THRESHOLD >= level

    /**
     * Levels from 31 to 69 are neither low nor high, which gives a band where no low or high
     * message is sent.
     */
    fun isHigh(): Boolean = level >= HIGH_BATTERY_LEVEL

    fun isUnknown(): Boolean = this == UNKNOWN

    companion object {

        /**
         * Inclusive bound: a level of 30 counts as low, 31 does not.
         */
        const val LOW_BATTERY_THRESHOLD = 30
        const val HIGH_BATTERY_LEVEL = 70

        /**
         * Level -1 keeps isLow and isHigh both false. isUnknown compares by data class equality,
         * so any state with these same values also counts as unknown.
         */
        val UNKNOWN = BatteryState(
            level = -1,
            chargingState = ChargingState(1, 0)
        )
    }
}
