/*
 * Records notes, forms, images and the completion of actions and questions on task waypoints,
 * first locally and then on the server. Each entry point looks up the task through TaskProvider.
 * When the task has a cluster area, it asks TaskActionsProvider for a waypoint-to-task map and
 * repeats the work for each waypoint, using clusteredTaskActionData. Otherwise it works on the
 * single waypoint named in the ActionData. In every flow the new note is added in memory and
 * stored through AsyncDBAccessor before the server call is made. When a form or image upload
 * succeeds, the temporary local note is swapped for one built from the server JSON.
 */
package evlaria.tasks

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.PermissionChecker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.actions.ActionData
import evlaria.actions.ImageStorage
import evlaria.actions.ImageUtil
import evlaria.connection.http.api.NoteApi
import evlaria.connection.http.api.WaypointApi
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.content.ResultCallback
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.controllers.TaskActionsProvider
import evlaria.driver.model.result.NoteResult
import evlaria.driver.model.result.NoteResult.Error.INVALID_TASK_STATE
import evlaria.driver.model.result.NoteResult.Error.NOT_ONLINE
import evlaria.driver.model.result.NoteResult.Error.TASK_NOT_FOUND
import evlaria.driver.model.result.NoteResult.Error.WAYPOINT_NOT_FOUND
import evlaria.logging.BringgLog
import evlaria.models.Cluster
import evlaria.models.DoneQuestion
import evlaria.models.NoteData
import evlaria.models.builder.NoteBuilder
import evlaria.models.enums.ActionRule
import evlaria.models.enums.ActionRule.ALLOWED
import evlaria.models.enums.ActionRule.AUTO_ON_CHECKOUT
import evlaria.models.enums.ActionRule.BEFORE_START_TASK
import evlaria.models.enums.ActionRule.DEFAULT_FROM_CONFIGURATION
import evlaria.models.enums.ActionRule.MANDATORY_AFTER_CHECK_IN
import evlaria.models.enums.ActionRule.MANDATORY_BEFORE_CHECKOUT
import evlaria.models.enums.ActionRule.MANDATORY_BEFORE_START_TASK
import evlaria.models.enums.ActionRule.UN_ALLOWED
import evlaria.models.enums.ActionRule.USE_RULE_FACTORY
import evlaria.models.enums.ImageType
import evlaria.models.enums.NoteType
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.util.Executors
import evlaria.util.TimeUtil
import evlaria.util.Utils
import evlaria.util.ext.nonEmpty
import evlaria.util.ext.clusteredTaskActionData
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements NoteActions over the injected providers and APIs. The only mutable state is
 * nextLocalNoteId, which submitImage and submitNote share. createForm takes its temporary id from
 * the waypoint instead.
 */
class NoteActionsExecutor(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val taskProvider: TaskProvider,
    private val taskChangedListener: TaskChangedListener,
    private val api: NoteApi,
    private val waypointApi: WaypointApi,
    private val asyncDBAccessor: AsyncDBAccessor,
    private val localUserProvider: LocalUserProvider,
    private val imageStorage: ImageStorage,
    private val taskActionsProvider: TaskActionsProvider,
    private val executors: Executors
) : NoteActions {

    companion object {
        /**
         * Decides whether an action with the given rule may run now. An unavailable task or a done
         * waypoint blocks every rule. Otherwise the permissive rules pass, the start rules pass
         * only before the waypoint is started or checked in, and the check-in rules pass only
         * while it is checked in. For example, MANDATORY_BEFORE_START_TASK on a checked-in
         * waypoint returns false.
         */
        @JvmStatic
        fun isAllowed(rule: ActionRule, task: Task, waypoint: Waypoint): Boolean {
            if (!task.isAvailable || waypoint.isDone) {
                return false
            }
            // The when is used as an expression with no else branch, so a new ActionRule constant
            // fails to compile until it is placed in one of these groups.
            return when (rule) {
                UN_ALLOWED -> false
                ALLOWED,
                DEFAULT_FROM_CONFIGURATION,
                USE_RULE_FACTORY -> true
                BEFORE_START_TASK,
                MANDATORY_BEFORE_START_TASK -> !(waypoint.isStarted || waypoint.isCheckedIn)
                // AUTO_ON_CHECKOUT is grouped with the check-in rules, so it passes only while
                // isCheckedIn is true.
                MANDATORY_AFTER_CHECK_IN,
                MANDATORY_BEFORE_CHECKOUT,
                AUTO_ON_CHECKOUT ->
                    waypoint.isCheckedIn
            }
        }
    }

    // local notes get negative ids until the server response replaces them
    private var nextLocalNoteId: Long = -System.currentTimeMillis()
    private val logTag = "NoteActionsExecutor"

    /**
     * The value is read on every access, so it reflects whoever is signed in at that moment. In
     * the image upload callback, the user id written into the server note is the one that is
     * current when the response arrives. It falls back to 0 when there is no current user.
     */
    private val currentUserId: Long
        get() {
            return localUserProvider.currentUser?.id ?: 0
        }

    /**
     * The DoneQuestion key is the action id, the task inventory id and the waypoint id. Logging,
     * storage and the question follow-up run only when markQuestionAsDone returns true; otherwise
     * the call changes nothing else.
     */
    private fun markActionDoneOnWaypoint(
        actionData: ActionData,
        waypoint: Waypoint
    ) {
        val doneQuestion = DoneQuestion(actionData.actionId, actionData.taskInventoryId, waypoint.id)
        val added = waypoint.markQuestionAsDone(doneQuestion)
        if (added) {
            BringgLog.info(logTag, "marked action as done [$actionData]")
            asyncDBAccessor.markActionAsDone(actionData)
            // Chains into question handling with the same ActionData. That call looks the task up
            // again by taskId and, if the task has a cluster area, fans out over the cluster
            // again.
            markDoneQuestion(actionData)
        }
    }

    /**
     * Records the answers of a question flow on one waypoint and uploads them. Only the first
     * result's questionId is used as the key. For example, results for questions 7 and 8 on
     * waypoint 3 produce DoneQuestion(7, inventoryId, 3).
     */
    private fun markWaypointQuestionsDone(actionData: ActionData, task: Task, waypoint: Waypoint) {
        if (actionData.questionsResults.isEmpty()) {
            return
        }
        val doneQuestion = DoneQuestion(actionData.questionsResults[0].questionId, actionData.taskInventoryId, waypoint.id)
        val added = waypoint.markQuestionAsDone(doneQuestion)
        if (added) {
            asyncDBAccessor.markQuestionAsDone(actionData)
            taskChangedListener.onTaskChanged(task)
            BringgLog.info(logTag, "updating action question flow actionData=$actionData")
            waypointApi.updateAnswersFlow(actionData)
            // Clearing the results after the upload makes any later call with this ActionData
            // return at the empty check above, so the flow is not sent again.
            actionData.questionsResults.clear()
        }
    }

    /**
     * Saves a form as a FORM note under a temporary id, then submits the JSON. The returned
     * LiveData holds a success NoteResult from the start, and the upload callback never sets it.
     * It therefore reflects the local save; only a missing task or waypoint yields an error
     * result.
     */
    override fun createForm(
        taskId: Long,
        waypointId: Long,
        taskInventoryId: Long,
        actionId: Long,
        jsonObject: JSONObject,
        formGroupUUID: String?,
        flowUUID: String?
    ): LiveData<NoteResult> {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(
                logTag,
                "can't submit form - task not found locally, taskId=$taskId"
            )
            // A missing task or waypoint returns a LiveData that already holds the error, with no
            // local change made.
            return MutableLiveData(
                NoteResult(TASK_NOT_FOUND)
            )
        }
        val waypoint = task.getWayPointById(waypointId)
        if (waypoint == null) {
            BringgLog.error(
                logTag,
                "can't remove note - waypoint not found locally, taskId=$taskId, wayPointId=$waypointId"
            )
            return MutableLiveData(
                NoteResult(WAYPOINT_NOT_FOUND)
            )
        }
        // This id comes from the waypoint, not from nextLocalNoteId. It is captured so onSuccess
        // can remove exactly this local note.
        val generateNoteId = waypoint.generateNoteId()
        val author = localUserProvider.currentUser?.id ?: 0
        val formText = jsonObject.toString()
        val nowDate = TimeUtil.getFormatDayMonthYear(null)
        val user = localUserProvider.currentUser?.name ?: ""
        // The serialized form, the author id and name, NoteType.FORM, and the inventory, action,
        // form group and flow identifiers fill the positional constructor. The other arguments are
        // fixed empty, null or true values.
        val noteData = NoteData(
            generateNoteId,
            taskId,
            waypointId,
            author,
            formText,
            "",
            nowDate,
            user,
            null,
            NoteType.FORM,
            null, true,
            formGroupUUID,
            null,
            null,
            taskInventoryId,
            actionId,
            null,
            flowUUID
        )
        // The note is shown, announced and stored before the request. onError only logs, so a
        // failed upload leaves this local note untouched.
        task.addNote(waypointId, noteData)
        taskChangedListener.onTaskChanged(task)
        asyncDBAccessor.storeNote(noteData, task.id, waypointId)
        BringgLog.info(logTag, "uploading form values, localNote=$noteData")
        val result = NoteResult()
        val response = MutableLiveData(result)
        waypointApi.submitForm(
            task.id,
            waypointId,
            taskInventoryId,
            actionId,
            noteData.id,
            formGroupUUID,
            flowUUID,
            jsonObject,
            object : ResponseCallback {
                override fun onError(statusCode: Int, responseCode: Int, errorMessage: String) {
                    BringgLog.error(
                        logTag,
                        "error uploading form values, statusCode=" + statusCode +
                                ", responseCode=" + responseCode + ". message=" + errorMessage
                    )
                }

                // Each missing piece stops processing and leaves the temporary note in place: a
                // null body, no form object, or no form.id (optLong then returns -1).
                override fun onSuccess(response: JSONObject?) {
                    if (response == null) {
                        BringgLog.error(
                            logTag,
                            "got null response from note upload, localNote=$noteData"
                        )
                        return
                    }
                    val jsonNote = response.optJSONObject("form")
                    if (jsonNote == null) {
                        BringgLog.error(
                            logTag,
                            "got form upload response with no form field, response=$response, localNote=$noteData"
                        )
                        return
                    }
                    val noteId = jsonNote.optLong("id", -1)
                    if (noteId == -1L) {
                        BringgLog.error(
                            logTag,
                            "got form upload response with no valid form.id field, response=$response, localNote=$noteData"
                        )
                        return
                    }
                    // When flowUUID.nonEmpty() holds and the response's flow_uuid differs or is
                    // missing, the client value is written into the JSON so the rebuilt note keeps
                    // the same flow.
                    if (flowUUID.nonEmpty() && jsonNote.optString("flow_uuid") != flowUUID) {
                        try {
                            jsonNote.put("flow_uuid", flowUUID)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The replacement note is built from the server JSON with the same author id
                    // that was used for the local note.
                    val resultData = NoteBuilder.createNoteData(jsonNote, author)
                    // The swap uses the waypoint captured before the request. The server note is
                    // added under the waypoint id from the response, while the database removal
                    // uses the original local waypoint id.
                    waypoint.removeNote(generateNoteId)
                    task.addNote(resultData.waypointId, resultData)
                    taskChangedListener.onTaskChanged(task)
                    asyncDBAccessor.removeNote(task.id, noteData.waypointId, generateNoteId)
                    asyncDBAccessor.storeNote(resultData, task.id, resultData.waypointId)
                }
            })
        return response
    }

    /**
     * Shared final step for single notes: memory first, then storage, then the listener, so
     * listeners are told only after the note has been handed to storage.
     */
    private fun addNoteToTask(note: NoteData, task: Task) {
        task.addNote(note.waypointId, note)
        asyncDBAccessor.storeNote(note, task.id, note.waypointId)
        taskChangedListener.onTaskChanged(task)
    }

    /**
     * Marks an action done for the task's single waypoint, or for every cluster waypoint the
     * action applies to. A task or waypoint that cannot be found makes it return silently, whereas
     * markDoneQuestion logs these cases.
     */
    override fun markDoneAction(actionData: ActionData) {
        val task = taskProvider.getTaskById(actionData.taskId) ?: return
        val wayPointCluster = task.clusterArea
        if (wayPointCluster != null) {
            taskActionsProvider.getWaypointsForAction(taskProvider,
                wayPointCluster,
                actionData.actionItem,
                actionData.isCancelFlow,
                object : ResultCallback<Map<Waypoint, Task>> {
                    override fun onResult(result: Map<Waypoint, Task>) {
                        for (entry in result.entries) {
                            // Each waypoint gets its own ActionData from clusteredTaskActionData,
                            // so the DoneQuestion and the stored row refer to that waypoint. The
                            // task in entry.value is not used here.
                            markActionDoneOnWaypoint(
                                actionData.clusteredTaskActionData(entry.key), entry.key
                            )
                        }
                    }
                })
        } else {
            val wayPoint = task.getWayPointById(actionData.wayPointId) ?: return
            markActionDoneOnWaypoint(actionData, wayPoint)
        }
    }

    /**
     * Follows the same cluster or single-waypoint split as markDoneAction. The work for each
     * waypoint happens in markWaypointQuestionsDone.
     */
    override fun markDoneQuestion(actionData: ActionData) {
        if (actionData.questionsResults.isEmpty()) {
            return
        }
        val task = taskProvider.getTaskById(actionData.taskId)
        if (task == null) {
            BringgLog.error(
                logTag, "failed to mark question as done on memory - task is null, actionData= $actionData"
            )
            return
        }
        val clusterArea = task.clusterArea
        if (clusterArea != null) {
            taskActionsProvider.getWaypointsForAction(taskProvider,
                clusterArea,
                actionData.actionItem,
                actionData.isCancelFlow,
                object : ResultCallback<Map<Waypoint, Task>> {
                    override fun onResult(result: Map<Waypoint, Task>) {
                        for (entry in result.entries) {
                            // entry.value is passed as the task, so each change notification goes
                            // to the task that owns that cluster waypoint.
                            markWaypointQuestionsDone(
                                actionData.clusteredTaskActionData(
                                    entry.key
                                ), entry.value, entry.key
                            )
                        }
                    }
                })
        } else {
            val waypoint = task.getWayPointById(actionData.wayPointId)
            if (waypoint == null) {
                BringgLog.error(
                    logTag,
                    "failed to mark question as done on memory - waypoint is null, actionData= $actionData"
                )
                return
            }
            markWaypointQuestionsDone(actionData, task, waypoint)
        }
    }

    /**
     * Adds a ready-made note locally with no server call and no check that its waypoint exists. It
     * requires an active shift and a known task, and it calls the callback synchronously on the
     * calling thread.
     */
    override fun saveNote(noteData: NoteData, taskId: Long, callback: ResultCallback<NoteResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "user not on shift, can't add note taskId=$taskId, note=$noteData")
            callback.onResult(NoteResult(NOT_ONLINE))
            return
        }
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(logTag, "can't add note - task not found locally, taskId=$taskId, noteData=$noteData")
            callback.onResult(NoteResult(TASK_NOT_FOUND))
            return
        }
        addNoteToTask(noteData, task)
        callback.onResult(NoteResult())
    }

    /**
     * Entry point for an image. Cluster tasks skip the assignment and rule checks and send the
     * image to each waypoint returned by getWaypointsForAction. A single waypoint must belong to
     * an assigned task and pass isAllowed. The image is stored once and compressed once, and the
     * same bytes go to every waypoint.
     */
    override fun submitImage(
        actionData: ActionData,
        imageType: ImageType,
        bitmap: Bitmap,
        creator: String,
        imageDeletionUri: String?,
        formFieldName: String?,
        callback: ResultCallback<NoteResult>
    ) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(
                logTag,
                "user not on shift, can't add photo type=$imageType, actionData=$actionData"
            )
            callback.onResult(NoteResult(NOT_ONLINE))
            return
        }
        val taskId = actionData.taskId
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(
                logTag,
                "can't add " + imageType +
                        " photo note - task not found locally, actionData=" + actionData
            )
            callback.onResult(NoteResult(TASK_NOT_FOUND))
            return
        }
        val clusterArea = task.clusterArea
        if (clusterArea != null) {
            BringgLog.info(
                logTag,
                "got cluster waypoint image (cluster waypoint count=" + clusterArea.wayPointIds.size +
                        "), bitmapSize=" + bitmap.allocationByteCount + ", byteSize=" +
                        bitmap.allocationByteCount + ",\nwaypoints=" + (clusterArea as Cluster).wayPoints.joinToString("\n")
            )
            // The image is stored before the waypoint lookup, so it is kept even if the lookup
            // returns no waypoints.
            imageStorage.storeImageIfNeeded(bitmap, imageType)
            taskActionsProvider.getWaypointsForAction(taskProvider,
                clusterArea,
                actionData.actionItem,
                actionData.isCancelFlow,
                object : ResultCallback<Map<Waypoint, Task>> {
                    override fun onResult(result: Map<Waypoint, Task>) {
                        // Compression runs once inside the result callback and the bytes are
                        // reused for every entry.
                        val compressionBytes = ImageUtil.getBitmapCompressionBytes(bitmap)
                        for (entry in result.entries) {
                            submitImage(
                                entry.value,
                                entry.key,
                                imageType,
                                actionData.clusteredTaskActionData(entry.key),
                                creator,
                                compressionBytes,
                                formFieldName,
                                imageDeletionUri
                            )
                        }
                    }
                })
            // Success is reported as soon as the lookup is requested, without waiting for
            // onResult. It is reported on the calling thread, unlike the main-thread post at the
            // end of the single-waypoint path.
            callback.onResult(NoteResult())
            return
        }
        val wayPointId = actionData.wayPointId
        val waypoint = task.getWayPointById(wayPointId)
        if (waypoint == null) {
            BringgLog.error(
                logTag,
                "can't add " + imageType + " photo note - waypoint not found locally, actionData=" + actionData
            )
            callback.onResult(NoteResult(WAYPOINT_NOT_FOUND))
            return
        }
        // Both the assignment check and the rule check lead to the same INVALID_TASK_STATE result
        // and log line.
        if (!task.isAssigned || !isAllowed(
                actionData.actionItem.rule,
                task,
                waypoint
            )
        ) {
            BringgLog.error(
                logTag,
                "can't add " + imageType + " photo note - action not allowed for task=" + task + ", waypoint=" + waypoint + ", actionData=" + actionData
            )
            callback.onResult(NoteResult(INVALID_TASK_STATE))
            return
        }
        imageStorage.storeImageIfNeeded(bitmap, imageType)
        val imageBytes = ImageUtil.getBitmapCompressionBytes(bitmap)
        submitImage(
            task, waypoint, imageType, actionData, creator, imageBytes, formFieldName, imageDeletionUri
        )
        // The callback is posted to the main thread through the injected executor, so the caller
        // receives its result asynchronously, after the local work above has finished.
        executors.mainThread()
            .execute { callback.onResult(NoteResult()) }
    }

    /**
     * Does the per-waypoint work for both submitImage paths. It creates a local note holding the
     * image bytes, marks the action's questions done, announces and stores the note, then uploads
     * it. On success the temporary note is swapped for the server's; onError only logs.
     */
    internal fun submitImage(
        task: Task,
        waypoint: Waypoint,
        imageType: ImageType,
        actionData: ActionData,
        creator: String,
        imageBytes: ByteArray,
        formFieldName: String?,
        photoPath: String?
    ) {
        // Pre-decrement: the counter starts at the negated creation time, so each local note gets a
        // new id below those of earlier launches. Because the ids are negative they can never equal
        // an id from the server. The same counter is shared with submitNote, so image and text notes
        // never collide locally.
        val noteId = --nextLocalNoteId
        val noteData = NoteData(noteId, imageType.noteType, actionData, currentUserId, creator, imageBytes, formFieldName)
        task.addNote(waypoint.id, noteData)
        // Questions are marked done before the upload starts, so the answer flow is sent whatever
        // the upload's outcome.
        markWaypointQuestionsDone(actionData, task, waypoint)
        BringgLog.info(logTag, "added waypoint image, byteSize=" + imageBytes.size + ", note=" + noteData)
        taskChangedListener.onTaskChanged(task)
        asyncDBAccessor.storeNote(noteData, task.id, noteData.waypointId)
        api.addImage(actionData, formFieldName, imageBytes, imageType, null,
            object : ResponseCallback {
                override fun onError(statusCode: Int, responseCode: Int, errorMessage: String) {
                    BringgLog.error(
                        logTag,
                        "image upload error, size=" + imageBytes.size + ", statusCode=" + statusCode +
                                ", responseCode=" + responseCode + ", errorMessage=" + errorMessage
                    )
                }

                // The note is read from task_photo, falling back to task_signature. If neither is
                // present, the temporary note stays both in memory and in storage.
                override fun onSuccess(response: JSONObject) {
                    val jsonNote = response.optJSONObject("task_photo")
                        ?: response.optJSONObject("task_signature")
                    if (jsonNote == null) {
                        BringgLog.error(
                            logTag,
                            "got image upload invalid server response - not note data, response=$response"
                        )
                        return
                    }
                    // The stored temporary row is removed before the task lookup below, so this
                    // removal happens even when that lookup returns null.
                    asyncDBAccessor.removeNote(task.id, waypoint.id, noteId)
                    // The client's form group and flow identifiers are written into the server
                    // JSON so the rebuilt NoteData stays linked to the same form and flow. A
                    // JSONException from put is only printed.
                    if (actionData.formGroupUUID.nonEmpty()) {
                        try {
                            jsonNote.put("form_group_uuid", actionData.formGroupUUID)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    if (actionData.flowUUID.nonEmpty()) {
                        try {
                            jsonNote.put("flow_uuid", actionData.flowUUID)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // action_id is added only when the client has a non-zero actionId and the
                    // response has no non-negative value. optLong returns -1 when the key is
                    // missing, so with no action_id in the response and an actionId of 12, the
                    // result is action_id 12.
                    if (actionData.actionId != 0L) {
                        if (jsonNote.optLong("action_id", -1) < 0) {
                            try {
                                jsonNote.put("action_id", actionData.actionId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    jsonNote.put("user_id", currentUserId)
                    val data = NoteData(jsonNote, imageType.noteType, currentUserId)
                    // The task is fetched again so the server note lands on the instance the
                    // provider holds now, rather than the one captured at submit time.
                    val latestTask = taskProvider.getTaskById(task.id)
                    if (latestTask == null) {
                        BringgLog.error(logTag, "got note response but task not found locally, note=$response, taskId=${task.id}")
                        return
                    }
                    // The temporary note is removed from memory by the same noteId used when it
                    // was added. A missing waypoint simply skips the removal.
                    latestTask.getWayPointById(waypoint.id)?.removeNote(noteId)
                    addNoteToTask(data, latestTask)
                    BringgLog.info(logTag, "replace local image note with server response note=" + data)
                    val config = configProvider.configuration
                    // When auto-delete is on, the source photo at photoPath (the imageDeletionUri
                    // given to submitImage) is removed from the file system and then from
                    // MediaStore.
                    if (config.isAutoDeletePhotosFromDevice) {
                        if (photoPath == null) {
                            BringgLog.error(logTag, "error deleting images from gallery - photoPath is null")
                            return
                        }
                        val file = File(photoPath)
                        // The file is deleted only if it exists. A failed delete is logged, and
                        // the MediaStore cleanup still runs.
                        if (file.exists() && !file.delete()) {
                            BringgLog.error(logTag, "Delete image from gallery path=$photoPath")
                        }
                        val selectionArgs = arrayOf(photoPath)
                        // Below Android Q, the code requires WRITE_EXTERNAL_STORAGE before
                        // touching MediaStore. Without it the cleanup ends here, after the file
                        // deletion above.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                            PermissionChecker.checkSelfPermission(
                                context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            BringgLog.error(logTag, "error clearing images from gallery - storage permission not granted")
                            return
                        }
                        val projection = arrayOf(MediaStore.Images.Media._ID)
                        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        val contentResolver = context.contentResolver
                        try {
                            var deletedCount = 0
                            // Finds every image row whose DATA column equals photoPath and deletes
                            // each one by its content URI, adding up the delete counts. use closes
                            // the cursor. A null cursor skips the whole block, including the log
                            // line.
                            contentResolver.query(
                                collection,
                                projection,
                                MediaStore.Images.ImageColumns.DATA + " = ?",
                                selectionArgs, null
                            )?.use { query ->
                                if (query.moveToFirst()) {
                                    while (!query.isAfterLast) {
                                        val id = query.getLong(query.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                                        val deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                                        deletedCount += contentResolver.delete(deleteUri, null, null)
                                        query.moveToNext()
                                    }
                                }
                                BringgLog.info(
                                    logTag,
                                    "clearImageGallery deleted [$deletedCount] images from the device"
                                )
                            }
                        } catch (e: Throwable) {
                            // Throwable is caught so that no error from the query or the deletes
                            // escapes the upload callback.
                            BringgLog.error(logTag, "error deleting images from storage, error=" + Utils.stackTraceToString(e))
                        }
                    }
                }
            })
    }

    /**
     * Adds a text note. Cluster tasks get one note per waypoint returned by getWaypointsForAction,
     * and the callback is sent after the loop. A single waypoint requires an assigned task and a
     * passing isAllowed. In both paths questions are marked done first, then the note gets an id
     * from nextLocalNoteId and is sent with api.addNote. Nothing here replaces it with a server
     * note.
     */
    override fun submitNote(
        actionData: ActionData,
        noteText: String,
        authorName: String,
        callback: ResultCallback<NoteResult>
    ) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(
                logTag,
                "can't add note actionData=$actionData, noteText=$noteText"
            )
            callback.onResult(NoteResult(NOT_ONLINE))
            return
        }
        val task = taskProvider.getTaskById(actionData.taskId)
        if (task == null) {
            BringgLog.error(
                logTag,
                "can't find task for textual note, actionData=$actionData"
            )
            callback.onResult(NoteResult(TASK_NOT_FOUND))
            return
        }
        val clusterArea = task.clusterArea
        if (clusterArea != null) {
            taskActionsProvider.getWaypointsForAction(taskProvider,
                clusterArea,
                actionData.actionItem,
                actionData.isCancelFlow,
                object : ResultCallback<Map<Waypoint, Task>> {
                    override fun onResult(result: Map<Waypoint, Task>) {
                        // Each waypoint gets its own ActionData from clusteredTaskActionData.
                        // Storage uses the task in the map value, which owns that waypoint.
                        for ((waypoint, waypointTask) in result.entries) {
                            val waypointActionData = actionData.clusteredTaskActionData(waypoint)
                            markWaypointQuestionsDone(waypointActionData, waypointTask, waypoint)
                            val noteData = NoteData(
                                --nextLocalNoteId,
                                NoteType.TEXT,
                                waypointActionData,
                                localUserProvider.currentUser?.id ?: 0,
                                noteText,
                                authorName
                            )
                            // The note is added to the waypoint object directly rather than
                            // through addNoteToTask, so no change notification is fired inside the
                            // loop.
                            waypoint.addNote(noteData)
                            asyncDBAccessor.storeNote(noteData, waypointTask.id, noteData.waypointId)
                            api.addNote(waypointActionData, noteText)
                            BringgLog.info(logTag, "added waypoint note=$noteData")
                        }
                        // One notification covers all tasks in the map, sent after every waypoint
                        // has its note. With an empty map, it is still sent and the callback still
                        // reports success.
                        taskChangedListener.onTasksChanged(result.values)
                        callback.onResult(NoteResult())
                    }
                })
            return
        }
        val wayPointId = actionData.wayPointId
        val waypoint = task.getWayPointById(wayPointId)
        if (waypoint == null) {
            BringgLog.error(
                logTag,
                "can't add note - waypoint not found locally, actionData=" + actionData
            )
            callback.onResult(NoteResult(WAYPOINT_NOT_FOUND))
            return
        }
        // An unassigned task is refused before the rule check, and both refusals return
        // INVALID_TASK_STATE with the same log text.
        if (!task.isAssigned) {
            BringgLog.error(
                logTag,
                "can't add note - action not allowed for task state=" + task.status +
                        ", waypointState=" + waypoint.state + " actionData=" + actionData
            )
            callback.onResult(NoteResult(INVALID_TASK_STATE))
            return
        }
        if (!isAllowed(
                actionData.actionItem.rule,
                task,
                waypoint
            )
        ) {
            BringgLog.error(
                logTag,
                "can't add note - action not allowed for task state=" + task.status +
                        ", waypointState=" + waypoint.state + " actionData=" + actionData
            )
            callback.onResult(NoteResult(INVALID_TASK_STATE))
            return
        }
        // Questions are marked done before the note is created, in the same order as the cluster
        // path.
        markWaypointQuestionsDone(actionData, task, waypoint)
        val noteData = NoteData(
            --nextLocalNoteId,
            NoteType.TEXT,
            actionData,
            localUserProvider.currentUser?.id ?: 0,
            noteText,
            authorName
        )
        // The local add, storage and notification happen before api.addNote, and the callback
        // reports success without waiting for the server.
        addNoteToTask(noteData, task)
        api.addNote(actionData, noteText)
        BringgLog.info(logTag, "added waypoint note=$noteData")
        callback.onResult(NoteResult())
    }
}
