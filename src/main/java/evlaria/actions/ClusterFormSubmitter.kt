/*
 * Submits a filled form for a cluster area to every waypoint the action covers and reports
 * progress through LiveData. The caller gets the LiveData at once, while the waypoint lookup and
 * the upload run on the computation executor. Uploads follow a fixed order: one form record of the
 * text values per waypoint, then each photo, then each signature, each sent to every waypoint
 * under one shared form tag. The progress and fieldCount fields are state shared across calls on
 * this instance and are reset once the signatures are sent, just before Success is posted.
 */
package evlaria.actions

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.connection.http.utils.JsonSerializer
import evlaria.content.ResultCallback
import evlaria.controllers.TaskActionsProvider
import evlaria.logging.BringgLog
import evlaria.models.configuration.forms.FormField
import evlaria.models.enums.ImageType
import evlaria.models.tasks.ClusterArea
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.LocalUserProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActionsExecutor
import evlaria.util.Executors
import evlaria.util.ext.clusteredTaskActionData

import org.json.JSONObject

import java.util.UUID

class ClusterFormSubmitter(
    private val taskProvider: TaskProvider,
    private val taskActionsProvider: TaskActionsProvider,
    private val localUserProvider: LocalUserProvider,
    private val noteActionsExecutor: NoteActionsExecutor,
    private val executors: Executors
) {
    /**
     * Total carried in every Progress value; set at the start of submitClusterForm to the number
     * of distinct submitted fields.
     */
    private var fieldCount = 0
    /**
     * Steps reported so far; postProgress raises it once per photo URI and once per signature.
     */
    private var progress = 0

    private val logTag = "ClusterFormSubmitter"

    fun submitClusterForm(
        clusterArea: ClusterArea, actionData: ActionData,
        formData: FormData, contentResolver: ContentResolver
    ): LiveData<FormSubmissionResult> {
        // Set before the LiveData is built so that the first value, Progress(0, total), already
        // carries the total.
        fieldCount = formData.submittedFields.size
        val formSubmissionResult =
            MutableLiveData<FormSubmissionResult>(FormSubmissionResult.Progress(0, fieldCount))
        executors.computation().execute {
            // Runs on the computation executor before the waypoint lookup, not on the caller's
            // thread.
            actionData.generateFormUUID()
            taskActionsProvider.getWaypointsForAction(
                taskProvider, clusterArea,
                actionData.actionItem, actionData.isCancelFlow,
                object : ResultCallback<Map<Waypoint, Task>> {
                    // The thread this callback runs on is not assumed, because submitForm hands
                    // the work back to the computation executor.
                    override fun onResult(result: Map<Waypoint, Task>) {
                        submitForm(result, formData, contentResolver, actionData, formSubmissionResult)
                    }
                }
            )
        }
        return formSubmissionResult
    }

    private fun submitForm(
        waypoints: Map<Waypoint, Task>,
        formData: FormData,
        contentResolver: ContentResolver,
        actionData: ActionData,
        formSubmissionResult: MutableLiveData<FormSubmissionResult>
    ) {
        executors.computation().execute {
            // One tag per submission, shared by every photo and signature upload on every
            // waypoint.
            val formTag = UUID.randomUUID().toString()
            submitValues(formData, waypoints, actionData)
            submitPhotos(formData, formSubmissionResult, contentResolver, waypoints, actionData, formTag)
            submitSignatures(formData, formSubmissionResult, actionData, waypoints, formTag)
            // The counters are reset before Success so that a later submission on this instance
            // starts from zero.
            progress = 0
            fieldCount = 0
            // postValue delivers on the main thread and can merge values posted close together, so
            // observers may miss some Progress steps but still receive the last value, Success.
            formSubmissionResult.postValue(FormSubmissionResult.Success)
        }
    }

    private fun submitPhotos(
        formData: FormData,
        progressData: MutableLiveData<FormSubmissionResult>,
        contentResolver: ContentResolver,
        waypoints: Map<Waypoint, Task>,
        actionData: ActionData, formTag: String
    ) {
        formData.images.forEach { (field, data) ->
            val imageList = data.images
            // Progress advances before decoding, so a URI that fails to decode still counts as a
            // step.
            imageList.forEach { imageUri ->
                postProgress(progressData)
                val bitmap: Bitmap? = try {
                    // ImageDecoder exists only from API 28, so older devices use the MediaStore
                    // call instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val source = ImageDecoder.createSource(contentResolver, imageUri)
                        ImageDecoder.decodeBitmap(source)
                    } else {
                        MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                    }
                } catch (e: Exception) {
                    BringgLog.nonFatal(
                        logTag,
                        "uploadImages: error getting image from uri [$imageUri]", e
                    )
                    // A failed decode is logged and only that image is skipped; the other images
                    // and the rest of the form still go out.
                    null
                }
                if (bitmap != null) {
                    // The image is compressed once, and the same bytes are uploaded to each
                    // waypoint.
                    val bitmapCompressionBytes = ImageUtil.getBitmapCompressionBytes(bitmap)
                    waypoints.forEach { (waypoint, task) ->
                        submitWaypointImage(
                            task, waypoint, actionData, formTag,
                            bitmapCompressionBytes, ImageType.PHOTO, field
                        )
                    }
                }
            }
        }
    }

    private fun submitWaypointImage(
        task: Task,
        waypoint: Waypoint, actionData: ActionData,
        formTag: String, bitmapCompressionBytes: ByteArray,
        photo: ImageType, field: FormField
    ) {
        // The action data is pointed at this waypoint and its task, so each waypoint gets its own
        // upload.
        val waypointActionData = actionData.clusteredTaskActionData(waypoint)
        noteActionsExecutor.submitImage(
            task, waypoint, photo, waypointActionData,
            formTag, bitmapCompressionBytes, field.key, null
        )
    }

    private fun submitValues(
        formData: FormData,
        waypoints: Map<Waypoint, Task>,
        actionData: ActionData
    ) {
        val formValues = formData.values
        val data = hashMapOf<String, Any?>()
        formValues.forEach { (formField, value) ->
            if (formField.control.shouldBeIncludedInDataReport()) {
                data[formField.key] = value
            }
        }

        // Serialize the collected values and parse them back into a JSONObject
        val jsonString = JsonSerializer.fromMap(data).toString()
        val formJson = JSONObject(jsonString)
        // One form record per waypoint, all sharing the same JSONObject; createForm still runs for
        // each waypoint when no field qualified.
        waypoints.keys.forEach {
            noteActionsExecutor.createForm(
                it.taskId, it.id,
                actionData.taskInventoryId, actionData.actionId, formJson,
                actionData.formGroupUUID, actionData.flowUUID
            )
        }
    }

    private fun submitSignatures(
        formData: FormData,
        progressData: MutableLiveData<FormSubmissionResult>,
        actionData: ActionData,
        waypoints: Map<Waypoint, Task>,
        formTag: String
    ) {
        val signedValues: Map<FormField, FormSignatureData> = formData.signatures

        signedValues.forEach { (formField, data) ->
            val bitmap = data.bitmap
            val touchPoints = data.touchPoints

            // Counted before the empty check, so a skipped signature still advances progress.
            postProgress(progressData)

            val bitmapCompressionBytes = ImageUtil.getBitmapCompressionBytes(bitmap)
            // An empty compression result skips this signature on every waypoint.
            if (bitmapCompressionBytes.isEmpty()) return@forEach
            if (touchPoints.isNullOrEmpty().not()) {
                // Set on actionData before submitWaypointImage derives each waypoint's action data
                // from it.
                actionData.note = touchPoints
            }

            waypoints.forEach { (waypoint, task) ->
                submitWaypointImage(
                    task, waypoint, actionData, formTag,
                    bitmapCompressionBytes, ImageType.SIGNATURE, formField
                )
            }
        }
    }

    private fun postProgress(formSubmissionResult: MutableLiveData<FormSubmissionResult>) {
        // The pre-increment makes the first posted step 1; with fieldCount 3, the posts run
        // Progress(1, 3), Progress(2, 3) and so on.
        formSubmissionResult.postValue(FormSubmissionResult.Progress(++progress, fieldCount))
    }
}
