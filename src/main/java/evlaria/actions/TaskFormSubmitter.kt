/*
 * Handles form submission tied to a task. It checks that the task and waypoint exist, that the
 * task is assigned and, outside a cancel flow, that the action's rule allows the action, then
 * starts the base upload. Uploads go to NoteActionsExecutor using the stored ActionData, which
 * every override reads with !!, so the two-argument submit must run first.
 */
package evlaria.actions

import android.content.ContentResolver
import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.SDKExecutors
import evlaria.actions.FormSubmissionResult.Error
import evlaria.actions.FormSubmissionResult.ErrorCode.INVALID_TASK_STATE
import evlaria.actions.FormSubmissionResult.ErrorCode.TASK_NOT_FOUND
import evlaria.actions.FormSubmissionResult.ErrorCode.WAYPOINT_NOT_ARRIVED
import evlaria.actions.FormSubmissionResult.ErrorCode.WAYPOINT_NOT_FOUND
import evlaria.connection.http.utils.JsonSerializer
import evlaria.content.ResultCallback
import evlaria.driver.model.result.NoteResult
import evlaria.logging.BringgLog
import evlaria.models.QuestionResult
import evlaria.models.configuration.forms.FormField
import evlaria.models.enums.ImageType
import evlaria.providers.LocalUserProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActionsExecutor

import org.json.JSONObject

internal class TaskFormSubmitter(private val localUserProvider: LocalUserProvider,
                                 private val taskProvider: TaskProvider,
                                 private val noteActionsExecutor: NoteActionsExecutor,
                                 formData: FormData, sdkExecutors: SDKExecutors) : FormSubmitter(formData, sdkExecutors) {

    var actionData: ActionData? = null

    //make sure user is allowed to perform this action upon this task in it's current state
    fun submit(contentResolver: ContentResolver, actionData: ActionData): LiveData<FormSubmissionResult> {
        // The action data is stored before validation, so it stays set even when one of the checks
        // below returns an error.
        this.actionData = actionData
        val task = taskProvider.getTaskById(actionData.taskId)
        if (task == null) {
            BringgLog.error(TAG, "can't submit form - task not found, actionData=$actionData")
            // Each failed check returns a LiveData already holding the Error and starts no upload.
            return MutableLiveData(Error(TASK_NOT_FOUND))
        }

        val waypoint = task.getWayPointById(actionData.wayPointId)
        if (waypoint == null) {
            BringgLog.error(TAG, "can't submit form - waypoint not found, actionData=$actionData")
            return MutableLiveData(Error(WAYPOINT_NOT_FOUND))
        }

        if (!task.isAssigned) {
            BringgLog.error(TAG, "can't submit form - action not allowed for task state=${task.status}, waypointState=${waypoint.state} actionData=$actionData")
            return MutableLiveData(Error(INVALID_TASK_STATE))
        }
        val isCancelFlow = actionData.isCancelFlow

        // A cancel flow skips the rule check, so it only needs an assigned task with a known
        // waypoint.
        if (!isCancelFlow && !NoteActionsExecutor.isAllowed(actionData.actionItem.rule, task, waypoint)) {
            BringgLog.error(TAG, "can't submit form - action not allowed for task state=${task.status}, waypointState=${waypoint.state} actionData=$actionData")
            return MutableLiveData(Error(WAYPOINT_NOT_ARRIVED))
        }

        // unique form uuid for this form submission
        actionData.generateFormUUID()
        return submit(contentResolver = contentResolver)
    }

    override fun submitDoneQuestions(questionResults: List<QuestionResult>) {
        // The question results are not forwarded; only the action data is marked done.
        this.noteActionsExecutor.markDoneQuestion(actionData!!)
    }

    override fun submitImage(bitmap: Bitmap, imageType: ImageType, imagePath: String?, formField: FormField, note: String?, callback: ResultCallback<NoteResult>) {
        // Only signatures pass a note (their touch points). It is written onto the shared
        // actionData, and photos, which pass null, leave any earlier note in place.
        if (note?.isNotEmpty() == true) {
            actionData!!.note = note
        }

        // Falls back to an empty sender name when there is no current user.
        val senderName = localUserProvider.currentUser?.name ?: ""
        noteActionsExecutor.submitImage(actionData!!, imageType, bitmap, senderName, imagePath, formField.key, callback)
    }

    override fun submitValues(values: Map<String, Any?>) {
        val actionData = this.actionData!!
        // The values map is serialized with JsonSerializer and re-parsed into a JSONObject, then
        // sent with the action's ids plus its form-group and flow UUIDs.
        noteActionsExecutor.createForm(actionData.taskId,
                actionData.wayPointId,
                actionData.taskInventoryId,
                actionData.actionId,
                JSONObject(JsonSerializer.fromMap(values).toString()),
                actionData.formGroupUUID,
                actionData.flowUUID)
    }

    companion object {
        private const val TAG = "TaskActionsSubmitter"
    }
}
