/*
 * Declares note calls for an action: adding text, and uploading image bytes with an optional
 * progress listener and callback. It also declares fetching one note by task and note ids as
 * nullable JSON.
 */
package evlaria.connection.http.api

import evlaria.actions.ActionData
import evlaria.connection.http.callbacks.ProgressListener
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.models.enums.ImageType

import org.json.JSONObject

interface NoteApi {

    fun addNote(actionData: ActionData, note: String)

    fun addImage(actionData: ActionData, fieldName: String?, imageBytes: ByteArray,
                 imageType: ImageType, listener: ProgressListener?, callback: ResponseCallback?)

    fun getNote(taskId: Long, noteId: Long): JSONObject?
}
