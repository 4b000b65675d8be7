/*
 * Models a task analytics event as integer codes plus a free-form Gson extras object, and turns it
 * into either a flat JSON object for reporting or an Android Parcel. The primary constructor fixes
 * taskId and type, and the other fields are mutable, set by the secondary constructor or left at
 * zero. Subclasses add keys to extras, so those calls must happen before toJson or writeToParcel
 * for the keys to be included. The Parcel constructor and writeToParcel must keep the same field
 * order, because nothing in the stream names the fields.
 */
package evlaria.analytics

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.jvm.JvmField

/**
 * This analytics event relates to tasks.
 */
open class TaskEvent(
    val taskId: Long?,
    val type: Int
) : Parcelable {

    var wayPointId: Long? = null
    var action: Int = 0
    var actionTimestamp: Long = 0
    var applicationState: Int = 0
    var trigger: Int = 0
    /**
     * Subclasses add their keys to this object; toJson nests it as an object, and the parcel
     * carries it as a JSON string.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var extras: JsonObject = JsonObject()

    constructor(
        taskId: Long?,
        wayPointId: Long?,
        type: Int,
        action: Int,
        actionTimestamp: Long,
        applicationState: Int,
        trigger: Int,
        extras: JsonObject
    ) : this(taskId, type) {
        this.wayPointId = wayPointId
        this.action = action
        this.actionTimestamp = actionTimestamp
        this.applicationState = applicationState
        this.trigger = trigger
        this.extras = extras
    }

    open fun toJson(): JsonObject {
        val task = JsonObject()
        task.addProperty("type", type)
        task.addProperty("action_type", action)
        task.addProperty("action_timestamp", actionTimestamp)
        task.add("extras", extras)
        task.addProperty("task_id", taskId)
        // Unlike task_id, which is added even when null, way_point_id is left out of the output
        // entirely when absent.
        wayPointId?.let { task.addProperty("way_point_id", it) }
        task.addProperty("trigger", trigger)
        task.addProperty("application_state", applicationState)
        return task
    }

    override fun toString(): String {
        return "TaskEvent(type=$type, action=$action, actionTimestamp=$actionTimestamp, extras=$extras, " +
            "taskId=$taskId, type=$type, wayPointId=$wayPointId, applicationState=$applicationState, trigger=$trigger)"
    }

    /**
     * Arguments are read left to right, so the taskId presence flag and its optional long are read
     * before type, matching writeToParcel; a flag of 0 means no long follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it != 0) parcel.readLong() else null },
        parcel.readInt()
    ) {
        wayPointId = if (parcel.readInt() != 0) parcel.readLong() else null
        action = parcel.readInt()
        actionTimestamp = parcel.readLong()
        applicationState = parcel.readInt()
        trigger = parcel.readInt()
        // A null string gives an empty object, and a string that parses to something other than a
        // JSON object makes asJsonObject throw.
        extras = parcel.readString()?.let {
            JsonParser.parseString(it).asJsonObject
        } ?: JsonObject()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable long is written as a presence flag, followed by the value only when it is
        // present: taskId 7 writes 1 then 7, and null writes just 0.
        if (taskId != null) {
            parcel.writeInt(1)
            parcel.writeLong(taskId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(type)
        if (wayPointId != null) {
            parcel.writeInt(1)
            parcel.writeLong(wayPointId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(action)
        parcel.writeLong(actionTimestamp)
        parcel.writeInt(applicationState)
        parcel.writeInt(trigger)
        parcel.writeString(extras.toString())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskEvent> {
            override fun createFromParcel(parcel: Parcel): TaskEvent {
                return TaskEvent(parcel)
            }

            override fun newArray(size: Int): Array<TaskEvent?> {
                return arrayOfNulls(size)
            }
        }

        interface Types {
            companion object {
                const val NEED_TO_LEAVE_TYPE: Int = 0
                const val START_TASK_REMINDER_TYPE: Int = 1
                const val START_TASK_SUGGESTION_TYPE: Int = 2
                const val MAP_VIEW_TYPE: Int = 3
                const val LOCK_SCREEN_TYPE: Int = 4
                const val GEOFENCE_TIMELINE_TYPE: Int = 5
            }
        }

        interface Actions {
            companion object {
                const val DISPLAYED: Int = 0
            }
        }

        /** The reason of this action */
        interface Triggers {
            companion object {
                /** The event was triggered automatically */
                const val AUTOMATIC: Int = 0
                /** The event was triggered manually by the user */
                const val MANUAL: Int = 1
            }
        }
    }
}
