/*
 * Parses the "shifts" array of a JSON response into Shift objects, leaving an empty list when the
 * array is absent.
 */
package evlaria.shift

import org.json.JSONObject

internal class ShiftsResult(jsonObject: JSONObject) {
    lateinit var shifts: List<Shift>

    init {
        val shifts: MutableList<Shift> = ArrayList()
        val shiftsArray = jsonObject.optJSONArray(JSON_FIELD_NAME_SHIFTS)
        if (null != shiftsArray) {
            val length = shiftsArray.length()
            for (i in 0 until length) {
                val shiftJson = shiftsArray.getJSONObject(i)
                // Null entries are skipped, so the list can be shorter than the array: three
                // entries with one null give two shifts.
                if (null != shiftJson) {
                    shifts.add(Shift(shiftJson))
                }
            }
        }
        this.shifts = shifts
    }

    companion object {
        const val JSON_FIELD_NAME_SHIFTS = "shifts"
    }
}
