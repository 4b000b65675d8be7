/*
 * Lists the states a start-shift attempt moves through: in progress, then success, canceled, or an
 * error that carries one ErrorCode saying why the shift was blocked or refused.
 */
package com.galvoria.client.ui.shift

abstract class StartShiftProgress {
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NO_CONNECTION,
        PACKAGE_MIGRATION_REQUIRED,
        PRE_CONDITIONS_REQUIRED,
        REQUIRED_ACTIONS,
        ANOTHER_DEVICE,
        OUTSIDE_FROM_TEAM_LOCATION,
        NOT_ALLOWED_BY_TIME_OF_DAY,
        OUTSIDE_TEAM_LOCATION_AND_NOT_ALLOWED_BY_TIME_OF_DAY,
        REMOTE_ERROR
    }

    data class Error(val error: ErrorCode) : StartShiftProgress()
    object Success : StartShiftProgress()
    object Canceled : StartShiftProgress()
    object RequestInProgress : StartShiftProgress()
}
