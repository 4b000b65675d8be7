/*
 * Describes how starting a shift turned out, optionally with driver actions attached; success
 * means error is null. Results come either from the primary constructor or from an integer result
 * code, which getByErrorCode maps from StartShiftCallback's constants to an Error.
 */
package evlaria.driver.model.result

import androidx.annotation.Keep

import evlaria.models.configuration.DriverActionItem
import evlaria.shift.StartShiftCallback

data class ShiftStartResult(val error: Error? = null, val actions: Collection<DriverActionItem> = emptyList()) {
    /**
     * A result built from a code always has an error and an empty actions list, so it never
     * reports success.
     */
    constructor(errorCode: Int): this(Error.getByErrorCode(errorCode))

    val success: Boolean get() = error == null

    @Keep
    enum class Error { REJECTED_BY_REMOTE, NOT_LOGGED_IN, NETWORK_ERROR, ALREADY_STARTED, HAS_ONGOING_SHIFT,
        ANOTHER_DEVICE, DISTANCE_FROM_WORKPLACE, TIME_OF_DAY, DISTANCE_AND_TIME, ACTIONS_NOT_DISPLAYED,
        ACTIONS_REQUIRED;

        companion object {
            /**
             * Codes matching no listed constant fall back to REJECTED_BY_REMOTE, the same as the
             * general error.
             */
            fun getByErrorCode(errorCode: Int): Error = when (errorCode) {
                StartShiftCallback.RESULT_CODE_GENERAL_ERROR -> REJECTED_BY_REMOTE
                StartShiftCallback.RESULT_CODE_DEVICE_OFFLINE -> NETWORK_ERROR
                StartShiftCallback.RESULT_CODE_THE_GIVEN_SHIFT_ALREADY_STARTED -> ALREADY_STARTED
                StartShiftCallback.RESULT_CODE_ONGOING_ALREADY_EXISTS -> HAS_ONGOING_SHIFT
                StartShiftCallback.RESULT_CODE_ANOTHER_DEVICE -> ANOTHER_DEVICE
                StartShiftCallback.RESULT_CODE_DISTANCE_FROM_WORKPLACE -> DISTANCE_FROM_WORKPLACE
                StartShiftCallback.RESULT_CODE_TIME_OF_DAY -> TIME_OF_DAY
                StartShiftCallback.RESULT_CODE_DISTANCE_TO_WORKPLACE_AND_TIME_OF_DAY -> DISTANCE_AND_TIME
                // Two codes, a cancelled fulfillment and actions not displayed, both become
                // ACTIONS_NOT_DISPLAYED.
                StartShiftCallback.RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED, StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED -> ACTIONS_NOT_DISPLAYED
                StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED -> ACTIONS_REQUIRED
                else -> REJECTED_BY_REMOTE
            }
        }
    }
}
