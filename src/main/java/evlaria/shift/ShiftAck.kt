package evlaria.shift

/**
 * Server acknowledgement of a shift request; type holds one of the constants below.
 */
data class ShiftAck(val type: Int, val message: String?) {
    companion object {
        /**
         * Shift ACK has started successfully
         */
        const val SHIFT_STARTED_SUCCESSFULLY = 0

        /**
         * Shift ACK has ended successfully
         */
        const val SHIFT_ENDED_SUCCESSFULLY = 1

        /**
         * Shift already exists
         */
        const val SHIFT_ALREADY_EXISTS = 2

        /**
         * Shift is already off
         */
        const val SHIFT_ALREADY_OFF = 3

        /**
         * Shift id is missing
         */
        const val SHIFT_ID_IS_MISSING = 4

        /**
         * Shift id is different from the shift id that is stored locally
         */
        const val SHIFT_ID_IS_DIFFERENT_FROM_LOCAL_SHIFT_ID = 5

        /**
         * Shift does not belong to this device
         */
        const val WRONG_DEVICE_ID = 6
    }
}
