/*
 * Models the states of a form submission: a Progress count, the Success singleton, or an Error
 * carrying one of eight codes.
 */
package evlaria.actions

sealed class FormSubmissionResult {

    enum class ErrorCode {
        NOT_ONLINE,
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND,
        INVENTORY_NOT_FOUND,
        WAYPOINT_NOT_ARRIVED,
        INVALID_TASK_STATE,
        INVALID_FORM_ACTION,
        REMOTE_ERROR,
    }

    object Success : FormSubmissionResult()

    data class Error(val error: ErrorCode) : FormSubmissionResult()

    /**
     * progress counts the steps done so far out of total.
     */
    data class Progress(val progress: Int, val total: Int) : FormSubmissionResult()
}
