/*
 * Holds one note tied to a task and waypoint. It can be built from a server JSON object, a
 * database cursor row, a Parcel, or locally from ActionData with either text or image bytes. A
 * JSON note whose type name is unknown falls back to TEXT and logs an error. serializeToDB writes
 * the fields as ContentValues under the same column names the cursor constructor reads, except the
 * waypoint, which is passed in on both sides. The note type is stored by its enum ordinal both in
 * the database and in the Parcel, so reordering NoteType would misread values already written.
 */
package evlaria.models

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import evlaria.actions.ActionData
import evlaria.logging.BringgLog
import evlaria.models.enums.NoteType
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable
import net.sqlcipher.Cursor
import org.json.JSONObject

@Mockable
open class NoteData : Parcelable {
    companion object {
        private const val TAG: String = "NoteData"

        /**
         * Parcelable needs a static field with this name, and JvmField exposes it that way to the
         * framework; createFromParcel delegates to the Parcel constructor below.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NoteData> = object : Parcelable.Creator<NoteData> {
            override fun createFromParcel(source: Parcel): NoteData = NoteData(source)
            override fun newArray(size: Int): Array<NoteData?> = arrayOfNulls(size)
        }
    }

    val id: Long
    val taskId: Long
    val waypointId: Long
    val userId: Long
    /**
     * Note body text; the JSON path turns a null or missing "note" into an empty string, never
     * null.
     */
    val data: String?
    val title: String?
    val createdAt: String?
    val author: String?
    val photo: ByteArray?
    val type: NoteType
    val url: String?
    val isGeneratedByLocalUser: Boolean
    val formGroupUUID: String?
    val thumbnailUrl: String?
    val mediumUrl: String?
    val taskInventoryId: Long
    val actionId: Long
    val formFieldKey: String?
    val flowUUID: String?

    /** create from remote response */
    constructor(jsonObject: JSONObject, noteType: NoteType, localUserId: Long) {
        // optLong gives 0 for a missing or unconvertible key, so absent ids arrive as 0 instead of
        // throwing.
        id = jsonObject.optLong("id")
        taskId = jsonObject.optLong("task_id")
        waypointId = jsonObject.optLong("way_point_id")
        this.userId = jsonObject.optLong("user_id")
        // optString renders a JSON null as the text "null", so comparing with
        // JSONObject.NULL.toString() catches it and stores an empty string; a missing key already
        // yields the empty fallback.
        data = if (JSONObject.NULL.toString() == jsonObject.optString("note")) "" else jsonObject.optString("note", "")
        title = if (JSONObject.NULL.toString() != jsonObject.optString("title", "")) jsonObject.optString("title", "") else ""
        // createdAt keeps this formatted display string, not the raw server value, and the cursor
        // path reads it back unchanged.
        createdAt = TimeUtil.getReadableDateFormatMonthDayMinutes(TimeUtil.AdjustTZForServerTimeString(jsonObject.optString("created_at")))
        // Both a JSON null and a missing author_name become "Admin".
        author = if (JSONObject.NULL.toString() == jsonObject.optString("author_name")) "Admin" else jsonObject.optString("author_name", "Admin")
        photo = null
        type = noteType
        // Only the literal null text maps to null here; a missing key gives an empty string, since
        // optString's default fallback is empty. The same holds for the three UUID and URL fields
        // below.
        url = if (JSONObject.NULL.toString() == jsonObject.optString("url")) null else jsonObject.optString("url")
        // If user_id is absent it reads as 0, so this is true only when localUserId is also 0.
        isGeneratedByLocalUser = localUserId == jsonObject.optLong("user_id")
        formGroupUUID = if (JSONObject.NULL.toString() == jsonObject.optString("form_group_uuid")) null else jsonObject.optString("form_group_uuid")
        thumbnailUrl = if (JSONObject.NULL.toString() == jsonObject.optString("thumbnail_url")) null else jsonObject.optString("thumbnail_url")
        mediumUrl = if (JSONObject.NULL.toString() == jsonObject.optString("medium_url")) null else jsonObject.optString("medium_url")
        taskInventoryId = jsonObject.optLong("task_inventory_id")
        actionId = jsonObject.optLong("action_id")
        // These two take optString as is, so a JSON null arrives as the text "null" and a missing
        // key as an empty string.
        formFieldKey = jsonObject.optString("form_field_key")
        flowUUID = jsonObject.optString("flow_uuid")
    }

    /**
     * Each read returns a new empty ContentValues, which serializeToDB then fills; being open lets
     * a subclass supply its own starting values.
     */
    open val contentValues: ContentValues
        get() = ContentValues()

    /**
     * create from cursor
     */
    constructor(cursor: Cursor, wayPointId: Long, localUserId: Long) {
        // The cursor must already sit on a row, and every column named here is expected to be in
        // its projection.
        id = cursor.getLong(cursor.getColumnIndex("id"))
        taskId = cursor.getLong(cursor.getColumnIndex("task_id"))
        // The waypoint comes from the argument rather than a column, mirroring the waypoint
        // argument that serializeToDB takes.
        this.waypointId = wayPointId
        this.userId = cursor.getLong(cursor.getColumnIndex("user_id"))
        data = cursor.getString(cursor.getColumnIndex("note"))
        title = cursor.getString(cursor.getColumnIndex("title"))
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"))
        author = cursor.getString(cursor.getColumnIndex("author"))
        photo = cursor.getBlob(cursor.getColumnIndex("image"))
        // The column holds an ordinal; a value outside NoteType.values() throws, so the enum order
        // must match what was stored.
        type = NoteType.values()[cursor.getInt(cursor.getColumnIndex("type"))]
        url = cursor.getString(cursor.getColumnIndex("url"))
        // Not a stored column: it is recomputed by comparing the row's user_id with the current
        // local user.
        isGeneratedByLocalUser = cursor.getLong(cursor.getColumnIndex("user_id")) == localUserId
        formGroupUUID = cursor.getString(cursor.getColumnIndex("form_group_uuid"))
        thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"))
        mediumUrl = cursor.getString(cursor.getColumnIndex("medium_url"))
        taskInventoryId = cursor.getLong(cursor.getColumnIndex("task_inventory_id"))
        actionId = cursor.getLong(cursor.getColumnIndex("action_id"))
        formFieldKey = cursor.getString(cursor.getColumnIndex("form_field_key"))
        flowUUID = cursor.getString(cursor.getColumnIndex("flow_uuid"))
    }

    /**
     * create note locally with data
     */
    constructor(localNoteId: Long, noteType: NoteType, actionData: ActionData, userId: Long, noteText: String, authorName: String?)
            : this(localNoteId, actionData.taskId, actionData.wayPointId, userId, noteText, "",
            TimeUtil.getFormatDayMonthYear(null), authorName,
            null, noteType, null,
            true, actionData.formGroupUUID, null, null,
            actionData.taskInventoryId, actionData.actionId, null, actionData.flowUUID)

    /**
     * create note locally with image bytes
     */
    constructor(localNoteId: Long, noteType: NoteType, actionData: ActionData, userId: Long, authorName: String?, imageBytes: ByteArray, formFieldKey: String?)
            : this(localNoteId, actionData.taskId, actionData.wayPointId, userId, "", "",
            TimeUtil.getFormatDayMonthYear(null), authorName,
            imageBytes, noteType, null,
            true, actionData.formGroupUUID, null, null,
            actionData.taskInventoryId, actionData.actionId, formFieldKey, actionData.flowUUID)

    /**
     * Both local constructors and the Parcel constructor end here. The local ones pass an empty
     * title, null url and media links, and isGeneratedByLocalUser true. Every field is assigned as
     * given, with no checks.
     */
    constructor(id: Long, taskId: Long, waypointId: Long, userId: Long, data: String?, title: String?,
                createdAt: String?, author: String?, photo: ByteArray?, type: NoteType, url: String?,
                isGeneratedByLocalUser: Boolean, formGroupUUID: String?, thumbnailUrl: String?,
                mediumUrl: String?, taskInventoryId: Long, actionId: Long, formFieldKey: String?,
                flowUUID: String?) {
        this.id = id
        this.taskId = taskId
        this.waypointId = waypointId
        this.userId = userId
        this.data = data
        this.title = title
        this.createdAt = createdAt
        this.author = author
        this.photo = photo
        this.type = type
        this.url = url
        this.isGeneratedByLocalUser = isGeneratedByLocalUser
        this.formGroupUUID = formGroupUUID
        this.thumbnailUrl = thumbnailUrl
        this.mediumUrl = mediumUrl
        this.taskInventoryId = taskInventoryId
        this.actionId = actionId
        this.formFieldKey = formFieldKey
        this.flowUUID = flowUUID
    }

    /** create from remote response */
    constructor(jsonNote: JSONObject, localUserId: Long) : this(jsonNote, NoteType.getByName(jsonNote.optString("type"))
            ?: NoteType.TEXT.also { BringgLog.error(TAG, "fromResponse: type notFound") }, localUserId)

    /**
     * Compares every field and requires the exact same runtime class, so a subclass instance never
     * equals a plain NoteData even when all fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NoteData

        if (id != other.id) return false
        if (taskId != other.taskId) return false
        if (waypointId != other.waypointId) return false
        if (userId != other.userId) return false
        if (data != other.data) return false
        if (title != other.title) return false
        if (createdAt != other.createdAt) return false
        if (author != other.author) return false
        // Arrays are compared by byte content, not reference, so two notes with copies of the same
        // image are equal.
        if (photo != null) {
            if (other.photo == null) return false
            if (!photo.contentEquals(other.photo)) return false
        } else if (other.photo != null) return false
        if (type != other.type) return false
        if (url != other.url) return false
        if (isGeneratedByLocalUser != other.isGeneratedByLocalUser) return false
        if (formGroupUUID != other.formGroupUUID) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (mediumUrl != other.mediumUrl) return false
        if (taskInventoryId != other.taskInventoryId) return false
        if (actionId != other.actionId) return false
        if (formFieldKey != other.formFieldKey) return false
        if (flowUUID != other.flowUUID) return false

        return true
    }

    /**
     * Combines the fields in the same order with multiplier 31. For id 1 and taskId 2, the first
     * two steps give 1, then 31*1+2 = 33. Using contentHashCode for photo keeps the hash
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + taskId.hashCode()
        result = 31 * result + waypointId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (photo?.contentHashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + isGeneratedByLocalUser.hashCode()
        result = 31 * result + (formGroupUUID?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (mediumUrl?.hashCode() ?: 0)
        result = 31 * result + taskInventoryId.hashCode()
        result = 31 * result + actionId.hashCode()
        result = 31 * result + (formFieldKey?.hashCode() ?: 0)
        result = 31 * result + (flowUUID?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns true when the note was created locally. Otherwise it needs a non-null user whose id
     * matches userId, or whose name matches author ignoring case: "admin" matches "ADMIN", while a
     * null name never matches.
     */
    fun isMyNote(user: User?): Boolean {
        return isGeneratedByLocalUser || user != null && (userId == user.id || user.name?.equals(author, ignoreCase = true) == true)
    }

    /**
     * The caller's waypointId is written, not the field, so the caller decides which waypoint owns
     * the row. isGeneratedByLocalUser is not stored because the cursor constructor recomputes it.
     */
    fun serializeToDB(waypointId: Long): ContentValues {
        return contentValues.apply {
            put("id", id)
            put("task_id", taskId)
            put("waypoint_id", waypointId)
            put("user_id", userId)
            put("author", author)
            put("created_at", createdAt)
            put("title", title)
            put("note", data)
            put("image", photo)
            // Stored as an ordinal, which the cursor constructor indexes back into
            // NoteType.values().
            put("type", type.ordinal)
            put("url", url)
            put("form_group_uuid", formGroupUUID)
            put("thumbnail_url", thumbnailUrl)
            put("medium_url", mediumUrl)
            put("task_inventory_id", taskInventoryId)
            put("action_id", actionId)
            put("form_field_key", formFieldKey)
            put("flow_uuid", flowUUID)
        }
    }

    /**
     * Photo is shown only by its byte count, or null when there is none; thumbnailUrl and
     * mediumUrl are left out.
     */
    override fun toString(): String {
        return StringBuilder("NoteData(")
                .append("id=").append(id).append(", ")
                .append("taskId=").append(taskId).append(", ")
                .append("waypointId=").append(waypointId).append(", ")
                .append("taskInventoryId=").append(taskInventoryId).append(", ")
                .append("actionId=").append(actionId).append(", ")
                .append("userId=").append(userId).append(", ")
                .append("data=").append(data).append(", ")
                .append("title=").append(title).append(", ")
                .append("createdAt=").append(createdAt).append(", ")
                .append("author=").append(author).append(", ")
                .append("photo(bytes)=").append(photo?.size).append(", ")
                .append("type=").append(type).append(", ")
                .append("url=").append(url).append(", ")
                .append("isGeneratedByLocalUser=").append(isGeneratedByLocalUser).append(", ")
                .append("formGroupUUID=").append(formGroupUUID).append(", ")
                .append("formFieldKey=").append(formFieldKey).append(", ")
                .append("flowUUID=").append(flowUUID)
                .append(")")
                .toString()
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. createByteArray returns null when a null array was written.
     */
    constructor(`in`: Parcel) : this(
            `in`.readLong(), `in`.readLong(), `in`.readLong(), `in`.readLong(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.createByteArray(),
            NoteType.values()[`in`.readInt()],
            `in`.readString(),
            `in`.readInt() == 1,
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readLong(),
            `in`.readLong(),
            `in`.readString(),
            `in`.readString()
    )

    /**
     * The boolean is written as 1 or 0 and the type as its ordinal, matching the reads in the
     * Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(taskId)
        dest.writeLong(waypointId)
        dest.writeLong(userId)
        dest.writeString(data)
        dest.writeString(title)
        dest.writeString(createdAt)
        dest.writeString(author)
        dest.writeByteArray(photo)
        dest.writeInt(type.ordinal)
        dest.writeString(url)
        dest.writeInt(if (isGeneratedByLocalUser) 1 else 0)
        dest.writeString(formGroupUUID)
        dest.writeString(thumbnailUrl)
        dest.writeString(mediumUrl)
        dest.writeLong(taskInventoryId)
        dest.writeLong(actionId)
        dest.writeString(formFieldKey)
        dest.writeString(flowUUID)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0
}
