/*
 * Declares the note, image and form operations on a waypoint. Form results come back as LiveData,
 * note and image results through a ResultCallback, and the two mark-done calls return nothing.
 */
package evlaria.tasks

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.NoteResult
import evlaria.models.NoteData
import evlaria.models.enums.ImageType
import org.json.JSONObject

/**
 * Notes, images and forms added to a task's waypoint, and marking its actions and questions done.
 */
interface NoteActions {

    /**
     * taskInventoryId and actionId place the form within the task and waypoint, and both UUIDs may
     * be null.
     */
    fun createForm(
        taskId: Long,
        waypointId: Long,
        taskInventoryId: Long,
        actionId: Long,
        jsonObject: JSONObject,
        formGroupUUID: String?,
        flowUUID: String?
    ): LiveData<NoteResult>

    fun markDoneAction(actionData: ActionData)

    fun markDoneQuestion(actionData: ActionData)

    fun saveNote(noteData: NoteData, taskId: Long, callback: ResultCallback<NoteResult>)

    fun submitImage(
        actionData: ActionData,
        imageType: ImageType,
        bitmap: Bitmap,
        creator: String,
        imageDeletionUri: String?,
        formFieldName: String?,
        callback: ResultCallback<NoteResult>
    )

    fun submitNote(actionData: ActionData, noteText: String, authorName: String, callback: ResultCallback<NoteResult>)
}
