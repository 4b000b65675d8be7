/*
 * Contract for fetching shifts, possibly null or throwing JSONException, plus the shifts endpoint
 * path.
 */
package evlaria.history

import evlaria.shift.Shift
import org.json.JSONException

interface ShiftsHistoryApi {
    @Throws(JSONException::class)
    fun fetchShiftsHistory(): List<Shift>?

    companion object {
        const val SHIFTS_API_PATH = "/shifts"
    }
}
