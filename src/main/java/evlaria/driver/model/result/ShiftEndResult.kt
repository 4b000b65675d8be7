/*
 * Describes how ending a shift turned out, with any driver actions attached; success means error
 * is null.
 */
package evlaria.driver.model.result

import androidx.annotation.Keep

import evlaria.models.configuration.DriverActionItem

data class ShiftEndResult(val error: Error? = null, val actions: Collection<DriverActionItem> = emptyList()) {
    /**
     * Built from a code alone, the result always carries an error, is never successful and has no
     * actions.
     */
    constructor(errorCode: Int): this(Error.getByErrorCode(errorCode))
    val success: Boolean get() = error == null

    @Keep
    enum class Error { REJECTED_BY_REMOTE, NOT_LOGGED_IN, NETWORK_ERROR, DISTANCE_FROM_WORKPLACE, TIME_OF_DAY,
        DISTANCE_AND_TIME, DEVICE_OFFLINE, ACTIONS_NOT_DISPLAYED, ACTIONS_REQUIRED;

        companion object {
            /**
             * Unlisted codes, for example 0 or 6, fall back to REJECTED_BY_REMOTE, while -3 and 8
             * both mean ACTIONS_NOT_DISPLAYED.
             */
            fun getByErrorCode(errorCode: Int): Error = when (errorCode) {
                -1 -> REJECTED_BY_REMOTE
                -2 -> NETWORK_ERROR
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
