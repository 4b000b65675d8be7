/*
 * Callback for one task action request, reporting either success or a failing code.
 */
package evlaria.tasks

/**
 * Outcome of a single task action sent to the server; exactly one of the two methods is called.
 */
interface TaskActionCallback {

    fun onActionDone()

    /**
     * errorCode is the server response code, or a local code when the task is no longer known.
     */
    fun onActionFailed(errorCode: Int)
}
