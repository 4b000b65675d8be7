/*
 * Callback that receives whether the database holds an alert for a task.
 */
package evlaria.content.actions.callback

interface GetTaskHasAlertCallback {
    fun onResponse(taskHasAlertOnDb: Boolean)
}
