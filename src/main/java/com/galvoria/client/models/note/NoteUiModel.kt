/*
 * Wraps NoteData for display, turning nullable fields into empty-string defaults, localizing the
 * author line and holding a decoded bitmap whose memory it frees on replacement.
 */
package com.galvoria.client.models.note

import android.graphics.Bitmap

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

import evlaria.models.NoteData
import evlaria.models.User
import evlaria.models.enums.NoteType
import evlaria.util.ext.nonEmpty

import org.json.JSONObject

open class NoteUiModel(val data: NoteData) {
    var bitmap: Bitmap? = null
        set(value) {
            // The previous bitmap is recycled before the new one is stored, so a caller must not
            // draw the old bitmap after reassigning.
            field?.recycle()
            field = value
        }

    open val type = data.type

    /**
     * Shows the localized "added by you" text for the local user's own notes, otherwise fills the
     * note author into the "added by" template.
     */
    fun authorName(localUser: User?): String =
            if (isMyNote(localUser))
                BringgResources.getString(R.string.note_added_by_you)
            else
                BringgResources.getStringFormat(R.string.note_added_by)
                        .with("note_author", data.author)
                        .format()

    val createdAt: String
        get() = data.createdAt.orEmpty()

    val formFieldKey: String?
        get() = data.formFieldKey

    val id: Long
        get() = data.id

    val photoBytes: ByteArray?
        get() = data.photo

    val text: String
        get() = data.data.orEmpty()

    val textAsJson: JSONObject
        get() = try {
            JSONObject(text)
        } catch (e: Exception) {
            JSONObject()
        }

    fun hasPhotoBytes(): Boolean =
            photoBytes?.isNotEmpty() == true

    fun isMyNote(localUser: User?) =
            data.isMyNote(localUser)

    /**
     * Picks thumbnailUrl, then mediumUrl, then url, whichever is non-empty first; null when none
     * is.
     */
    fun getThumbnail(): String? =
            if (data.thumbnailUrl.nonEmpty())
                data.thumbnailUrl
            else if (data.mediumUrl.nonEmpty())
                data.mediumUrl
            else if (data.url.nonEmpty())
                data.url
            else null

    val title: String
        get() = data.title.orEmpty()

    val url: String
        get() = data.url.orEmpty()

    override fun toString(): String {
        return "NoteUiModel(data=$data)"
    }
}
