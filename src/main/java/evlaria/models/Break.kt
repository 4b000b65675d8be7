/*
 * Models one scheduled break in a run, built from server JSON and able to record when and where it
 * actually began and ended. An empty actualStartTime or actualEndTime means that step has not
 * happened: hasStarted, hasEnded and isActive are all read from those strings. start and end each
 * write their time and location once and refuse a second call. millisLeft uses the planned
 * duration from the estimates, counted from the actual start if there is one. serializeToDB
 * flattens the current state into ContentValues.
 */
package evlaria.models

import android.content.ContentValues
import android.location.Location
import evlaria.logging.BringgLog
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import org.json.JSONObject

@Mockable
data class Break(
    override val id: Long,
    override val runId: Long,
    override val priority: Long,
    public val estimatedStartTime: String,
    public val estimatedEndTime: String,
    private var actualStartTime: String,
    private var actualEndTime: String,
    private var actualStartLat: Double?,
    private var actualStartLng: Double?,
    private var actualEndLat: Double?,
    private var actualEndLng: Double?
) : TaskComparable {

    private val TAG = "Break"

    /**
     * A JSON null time becomes an empty string, not the text optString would return, so the break
     * does not look started. A missing coordinate comes back from optDouble as NaN, not null. The
     * "position" key fills priority.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optLong("id"),
        jsonObject.optLong("run_id"),
        jsonObject.optLong("position"),
        jsonObject.optString("estimated_start_time"),
        jsonObject.optString("estimated_end_time"),
        if (jsonObject.isNull("actual_start_time")) "" else jsonObject.optString("actual_start_time"),
        if (jsonObject.isNull("actual_end_time")) "" else jsonObject.optString("actual_end_time"),
        jsonObject.optDouble("actual_start_lat"),
        jsonObject.optDouble("actual_start_lng"),
        jsonObject.optDouble("actual_end_lat"),
        jsonObject.optDouble("actual_end_lng")
    )

    /**
     * Returns false and changes nothing if a start time is already set. Otherwise it stores the
     * location and the server-formatted time.
     */
    fun start(time: Long, location: Location): Boolean {
        if (hasStarted) {
            BringgLog.error(TAG, "ignoring start break- break already started, break=${this}")
            return false
        }
        actualStartLat = location.latitude
        actualStartLng = location.longitude
        actualStartTime = TimeUtil.getServerFriendlyTimeString(time)
        return true
    }

    /**
     * Mirrors start for the end fields. It does not require the break to have started first.
     */
    fun end(time: Long, location: Location): Boolean {
        if (hasEnded) {
            BringgLog.error(TAG, "ignoring end break- break already ended, break=${this}")
            return false
        }
        actualEndLat = location.latitude
        actualEndLng = location.longitude
        actualEndTime = TimeUtil.getServerFriendlyTimeString(time)
        return true
    }

    fun isActive() = hasStarted && !hasEnded

    /**
     * Started means any non-empty recorded start time, whatever its format.
     */
    val hasStarted: Boolean
        get() = StringExtensions.nonEmpty(actualStartTime)

    val hasEnded: Boolean
        get() = StringExtensions.nonEmpty(actualEndTime)

    /**
     * The planned length is clamped at 0, so an estimated end before the estimated start gives 0.
     */
    val durationMillis: Long
        get() = Math.max(TimeUtil.getTimeFromServerDateString(estimatedEndTime) - TimeUtil.getTimeFromServerDateString(estimatedStartTime), 0)

    val millisLeft: Long
        get() =
            if (hasEnded) 0
            else {
                // Elapsed time is measured from the actual start if recorded, else from the
                // estimated start. For example, a 15-minute break started 5 minutes ago leaves
                // 600000 ms, and an overdue break leaves 0.
                val timeUntilNow = System.currentTimeMillis() -
                        (if (hasStarted) TimeUtil.getTimeFromServerDateString(actualStartTime) else TimeUtil.getTimeFromServerDateString(estimatedStartTime))
                Math.max(durationMillis - timeUntilNow, 0)
            }

    /**
     * Each read builds a new, empty ContentValues.
     */
    internal val contentValues: ContentValues
        get() = ContentValues()

    fun serializeToDB(): ContentValues {
        val contentValues = contentValues
        contentValues.put("id", id)
        contentValues.put("run_id", runId)
        contentValues.put("priority", priority)
        contentValues.put("estimated_start_time", estimatedStartTime)
        contentValues.put("estimated_end_time", estimatedEndTime)
        contentValues.put("actual_start_time", actualStartTime)
        contentValues.put("actual_end_time", actualEndTime)
        // These column names drop the "actual_" prefix used by the JSON keys.
        contentValues.put("start_lat", actualStartLat)
        contentValues.put("start_lng", actualStartLng)
        contentValues.put("end_lat", actualEndLat)
        contentValues.put("end_lng", actualEndLng)
        return contentValues
    }

    val startLatitude: Double?
        get() = actualStartLat

    val startLongitude: Double?
        get() = actualStartLng

    val endLatitude: Double?
        get() = actualEndLat

    val endLongitude: Double?
        get() = actualEndLng

    val startedAt: String
        get() = actualStartTime

    val endedAt: String
        get() = actualEndTime

    fun getTimeFormattedStartTime(): String =
            TimeUtil.getReadableDateFormatMinutes(TimeUtil.AdjustTZForServerTimeString(estimatedStartTime))

    fun getTimeFormattedEndTime(): String =
            TimeUtil.getReadableDateFormatMinutes(TimeUtil.AdjustTZForServerTimeString(estimatedEndTime))

}
