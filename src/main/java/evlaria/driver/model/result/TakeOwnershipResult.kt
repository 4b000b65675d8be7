package evlaria.driver.model.result

import evlaria.models.tasks.Task

/**
 * Result for [evlaria.driver.DriverAPI.takeOwnership]
 */
abstract class TakeOwnershipResult {

    /**
     * Success and Error are the only subclasses in this file; a when on the result still needs an
     * else branch because the base class is abstract, not sealed.
     */
    data class Success(
        val task: Task
    ) : TakeOwnershipResult()

    /**
     * serverErrorMessage defaults to null, so only the server path needs to supply it.
     */
    data class Error(
        val error: ErrorCode,

        /**
         * The translated server error message, which should be a user-friendly description of the error,
         * if a server error occurred. Null in all other error cases.
         */
        val serverErrorMessage: String? = null
    ) : TakeOwnershipResult()

    enum class ErrorCode {
        /**
         * The user is not logged in. Make sure you are always logged in before calling [takeOwnership].
         */
        NOT_LOGGED_IN,

        /**
         * The user is not online. Make sure the user goes online before calling [takeOwnership].
         */
        NOT_ONLINE,

        /**
         * The task is invalid. This means it does not have a destination, or a legal takeOwnership path
         */
        INVALID_TASK,

        /**
         * A problem with the server occurred, but retry may be possible
         */
        SERVER_ERROR,

        /**
         * The task could not be sent to the server, because of network problems, but retry may be possible
         */
        NETWORK,

        /**
         * The server has determined that the merchant is in an invalid state to take ownership.
         */
        INVALID_PRECONDITION,

        /**
         * The given scan code is unknown
         */
        SCAN_CODE_UNKNOWN,

        /**
         * SKA number does not exist in the inventory system
         */
        INVENTORY_NOT_FOUND,

        /**
         * Driver does not have this location in his assigned bag lots
         */
        TAKING_OWNERSHIP_NOT_ALLOWED,

        /**
         * Scan Code is required to fulfill take ownership.
         */
        MISSING_SCAN_CODE,

        /**
         * Scan Code is invalid.
         */
        SCAN_CODE_INVALID,

        /**
         * The destination stop for this SKA number is closed/declined/cancelled.
         */
        TASK_CANCELLED;

        companion object {
            /**
             * JvmStatic lets Java callers use ErrorCode.fromCode(...) without going through
             * Companion.
             */
            @JvmStatic
            @Suppress("MagicNumber")
            fun fromCode(responseCode: Int?): ErrorCode {
                // A null code, a negative code and any code above 7 all fall through to
                // SERVER_ERROR, so an unknown server response is treated as retryable rather than
                // failing the mapping.
                return when (responseCode) {
                    // Code 0 maps to NETWORK, not SERVER_ERROR; changing this numbering changes
                    // how every server response is reported to callers.
                    0 -> ErrorCode.NETWORK
                    1 -> ErrorCode.INVALID_PRECONDITION
                    2 -> ErrorCode.SCAN_CODE_UNKNOWN
                    3 -> ErrorCode.INVENTORY_NOT_FOUND
                    4 -> ErrorCode.TAKING_OWNERSHIP_NOT_ALLOWED
                    5 -> ErrorCode.MISSING_SCAN_CODE
                    6 -> ErrorCode.SCAN_CODE_INVALID
                    7 -> ErrorCode.TASK_CANCELLED
                    else -> ErrorCode.SERVER_ERROR
                }
            }
        }
    }
}
