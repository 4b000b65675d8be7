/*
 * Reads one waypoint-update event's JSON into typed fields at construction, using org.json opt
 * defaults for missing keys: 0 for ids, an empty string for text, false for find_me, and an
 * explicit 0.0 for coordinates.
 */
package evlaria.models

import org.json.JSONObject

data class WayPointUpdatedDataFromEvent(val jsonObject: JSONObject) {

    val taskId = jsonObject.optLong("task_id")
    val wayPointId = jsonObject.optLong("way_point_id")
    val userId = jsonObject.optLong("user_id")

    val address: String = jsonObject.optString("address")
    val lat = jsonObject.optDouble("lat", 0.0)
    val lng = jsonObject.optDouble("lng", 0.0)

    /**
     * The time fields stay raw strings; no parsing or format check happens here.
     */
    val scheduledAt: String = jsonObject.optString("scheduled_at")
    val noEarlierThan: String = jsonObject.optString("no_earlier_than")
    val noLaterThan: String = jsonObject.optString("no_later_than")
    val eta: String = jsonObject.optString("eta")
    val hasToLeaveBy: String = jsonObject.optString("has_to_leave_by")
    val findMe = jsonObject.optBoolean("find_me")
}
