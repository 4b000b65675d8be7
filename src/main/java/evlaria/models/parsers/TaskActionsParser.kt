/*
 * Turns task actions, given as JSON text or as a JSONArray, into TaskActionItem objects with at
 * most one item per id. The text overload only parses the text and hands off to the array
 * overload. The array pass skips entries that are not objects and fills in missing ids from the
 * action named by "value". It keeps the first entry for each id, then logs one non-fatal report
 * for filled ids and one for rejected duplicates.
 */
package evlaria.models.parsers

import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TaskActionsParser {

    const val TAG = "TaskActionsParser"

    @JvmStatic
    fun parseActions(json: String?): Collection<TaskActionItem> {
        if (json.isNullOrEmpty()) {
            return emptySet()
        }

        return try {
            parseActions(JSONArray(json))
        } catch (e: JSONException) {
            BringgLog.nonFatal(TAG, "failed to parse actions json to JSONArray, json = $json", e)
            emptySet()
        }
    }

    @JvmStatic
    fun parseActions(jsonArray: JSONArray?): Collection<TaskActionItem> {
        val count = jsonArray?.length() ?: 0
        if (jsonArray == null || count <= 0) return emptySet()

        val keepInvalidIdsDataFromActions = JSONArray()
        val generateAndKeepWithoutIdsFromActions = JSONArray()
        // Insertion order keeps the items in the same order as the array.
        val newCollection = LinkedHashSet<TaskActionItem>(count)
        val existingIds = HashSet<Long>(count)
        var jsonActionObject: JSONObject?

        for (i in 0 until count) {

            jsonActionObject = jsonArray.optJSONObject(i)

            if (jsonActionObject == null) {
                continue
            }

            if (jsonActionObject.isNull("id")) {
                val action = TaskAction.getByName(jsonActionObject.optString("value"))
                // This writes the id into the caller's JSONObject, so the array passed in is
                // changed too.
                jsonActionObject.put("id", action.staticId)
                generateAndKeepWithoutIdsFromActions.put(jsonActionObject)
            }

            // Only the first entry with a given id is kept: for ids 4, 4, 7 the second 4 goes to
            // the rejected list. A non-numeric id reads as 0, so all such entries share that one
            // id.
            if (existingIds.add(jsonActionObject.optLong("id", 0))) {
                newCollection.add(TaskActionItem(jsonActionObject))
            } else {
                //this is the case of an invalid id
                keepInvalidIdsDataFromActions.put(jsonActionObject)
            }
        }
        if (generateAndKeepWithoutIdsFromActions.length() > 0) {
            BringgLog.nonFatal(TAG,
                               "generated local action id for actions with no id, data=$generateAndKeepWithoutIdsFromActions",
                               Throwable("generated local action ids for actions with no id")
            )
        }

        if (keepInvalidIdsDataFromActions.length() > 0) {
            BringgLog.nonFatal(TAG,
                               "got action with invalid id, action json=$keepInvalidIdsDataFromActions",
                               Throwable("got actions with invalid ids"))
        }

        return newCollection
    }
}
