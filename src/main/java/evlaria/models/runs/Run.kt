/*
 * Holds one run, built from a server JSON object, a database cursor row or just an id, and written
 * back to the database through a key map. The JSON form nests route data under planned_route,
 * while the database form keeps it in flat planned_route_* columns. toSerializableMap and the
 * cursor constructor use the same column names, so a row written by serializeToDB reads back into
 * the same values. The state and the millisecond times are derived from the stored strings and are
 * not parcelled.
 */
package evlaria.models.runs

import android.content.ContentValues
import android.os.Parcelable

import evlaria.util.TimeUtil
import evlaria.util.toContentValues
import evlaria.util.ext.getIntOrNull
import evlaria.util.ext.getStringOrNull

import java.io.Serializable

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import net.sqlcipher.Cursor

import org.json.JSONObject

@Parcelize
data class Run(
    val id: Long,
    val routeId: Long = 0,
    val uuid: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val title: String? = null,
    val externalId: String? = null,
    val scheduledStartTime: String? = null,
    val scheduledEndTime: String? = null,
    val runConfigurationId: Int? = null
) : Parcelable {

    /**
     * Computed from the two time strings, so it is rebuilt after unparcelling rather than stored.
     * A run with a start time but no end time is ACTIVE. A run without a start time is NOT_STARTED
     * whatever endTime holds.
     */
    @IgnoredOnParcel
    val state: RunState =
        when {
            startTime == null -> RunState.NOT_STARTED
            endTime == null -> RunState.ACTIVE
            else -> RunState.FINISHED
        }

    /**
     * A null or empty string gives 0L and is never passed to the parser.
     */
    @IgnoredOnParcel
    val scheduledStartTimeMillis =
        scheduledStartTime?.takeIf { it.isNotEmpty() }?.let { TimeUtil.getTimeFromServerDateString(it) }
            ?: 0L
    @IgnoredOnParcel
    val scheduledEndTimeMillis =
        scheduledEndTime?.takeIf { it.isNotEmpty() }?.let { TimeUtil.getTimeFromServerDateString(it) }
            ?: 0L

    constructor(runId: Long) : this(
        id = runId
    )

    /**
     * routeId, title and externalId come from the nested planned_route object. When that object is
     * absent, routeId is 0 and title and externalId stay null. A present object without those keys
     * gives empty strings. uuid uses optString, so a missing uuid becomes an empty string, not
     * null.
     */
    constructor(json: JSONObject) : this(
        id = json.optLong(ID),
        routeId = json.optJSONObject(PLANNED_ROUTE)?.optLong(ID) ?: 0L,
        uuid = json.optString(UUID),
        startTime = json.getStringOrNull(START_TIME),
        endTime = json.getStringOrNull(END_TIME),
        title = json.optJSONObject(PLANNED_ROUTE)?.optString(TITLE, ""),
        externalId = json.optJSONObject(PLANNED_ROUTE)?.optString(EXTERNAL_ID, ""),
        scheduledStartTime = json.getStringOrNull(SCHEDULED_START_TIME),
        scheduledEndTime = json.getStringOrNull(SCHEDULED_END_TIME),
        runConfigurationId = json.getIntOrNull(RUN_CONFIGURATION_ID)
    )

    fun serializeToDB(): ContentValues {
        return toSerializableMap().toContentValues()
    }

    /**
     * Reads the flat columns written by toSerializableMap. runConfigurationId checks isNull first
     * because getInt would turn a SQL NULL into 0.
     */
    constructor(cursor: Cursor) : this(
        id = cursor.getLong(cursor.getColumnIndex(ID)),
        routeId = cursor.getLong(cursor.getColumnIndex(PLANNED_ROUTE_ID)),
        uuid = cursor.getString(cursor.getColumnIndex(UUID)),
        startTime = cursor.getString(cursor.getColumnIndex(START_TIME)),
        endTime = cursor.getString(cursor.getColumnIndex(END_TIME)),
        title = cursor.getString(cursor.getColumnIndex(PLANNED_ROUTE_TITLE)),
        externalId = cursor.getString(cursor.getColumnIndex(PLANNED_ROUTE_EXTERNAL_ID)),
        scheduledStartTime = cursor.getString(cursor.getColumnIndex(SCHEDULED_START_TIME)),
        scheduledEndTime = cursor.getString(cursor.getColumnIndex(SCHEDULED_END_TIME)),
        runConfigurationId = cursor.getColumnIndex(RUN_CONFIGURATION_ID).let { if (cursor.isNull(it)) null else cursor.getInt(it) }
    )

    fun toSerializableMap(): Map<String, Serializable?> {
        return mapOf(
            ID to id,
            UUID to uuid,
            START_TIME to startTime,
            END_TIME to endTime,
            PLANNED_ROUTE_ID to routeId,
            PLANNED_ROUTE_TITLE to title,
            PLANNED_ROUTE_EXTERNAL_ID to externalId,
            SCHEDULED_START_TIME to scheduledStartTime,
            SCHEDULED_END_TIME to scheduledEndTime,
            RUN_CONFIGURATION_ID to runConfigurationId
        )
    }

    companion object {
        const val ID = "id"
        const val UUID = "uuid"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"

        const val PLANNED_ROUTE_ID = "planned_route_id"
        const val PLANNED_ROUTE_TITLE = "planned_route_title"
        const val PLANNED_ROUTE_EXTERNAL_ID = "planned_route_external_id"
        const val RUN_CONFIGURATION_ID = "run_configuration_id"

        const val SCHEDULED_START_TIME = "scheduled_start_time"
        const val SCHEDULED_END_TIME = "scheduled_end_time"
        const val PLANNED_ROUTE = "planned_route"
        const val TITLE = "title"
        const val EXTERNAL_ID = "external_id"
    }

    enum class RunState {
        NOT_STARTED, ACTIVE, FINISHED
    }
}
