package evlaria.driver.model.result

import androidx.annotation.Keep

import evlaria.models.configuration.DriverActionItem

data class ShiftStartResult(val error: Error? = null, val actions: Collection<DriverActionItem> = emptyList()) {
    /**
     * An error code always builds a failure, with actions left empty.
     */
    constructor(errorCode: Int): this(Error.getByErrorCode(errorCode))

    val success: Boolean get() = error == null

    @Keep
    enum class Error { REJECTED_BY_REMOTE, NOT_LOGGED_IN, NETWORK_ERROR, ALREADY_STARTED, HAS_ONGOING_SHIFT,
        ANOTHER_DEVICE, DISTANCE_FROM_WORKPLACE, TIME_OF_DAY, DISTANCE_AND_TIME, ACTIONS_NOT_DISPLAYED,
        ACTIONS_REQUIRED;

        companion object {
            /**
             * Negative codes and 1 to 8 are mapped; -3 and 8 both mean ACTIONS_NOT_DISPLAYED, and
             * any other code, such as 0, falls back to REJECTED_BY_REMOTE. NOT_LOGGED_IN is never
             * produced here.
             */
            fun getByErrorCode(errorCode: Int): Error = when (errorCode) {
                -1 -> REJECTED_BY_REMOTE
                -2 -> NETWORK_ERROR
                6 -> ALREADY_STARTED
                1 -> HAS_ONGOING_SHIFT
                2 -> ANOTHER_DEVICE
                3 -> DISTANCE_FROM_WORKPLACE
                4 -> TIME_OF_DAY
                5 -> DISTANCE_AND_TIME
                -3, 8 -> ACTIONS_NOT_DISPLAYED
                7 -> ACTIONS_REQUIRED
                else -> REJECTED_BY_REMOTE
            }
        }
    }
}
