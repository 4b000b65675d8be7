package evlaria.models.configuration.task_cancel

import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.parsers.TaskActionsParser
import org.json.JSONObject

data class TaskCancelReason(
    /**
     * The ID of the reason on the server.
     */
    val id: Int,

    /**
     * The description of the reason.
     */
    val text: String,

    val tagId: Long,

    /**
     * What tasks can this reason be used for.
     */
    val taskType: TaskCancelType,

    /**
     * The waypoint type this reason is mapped to.
     */
    val waypointType: Int,

    /**
     * The actions attached to this reason, from "action_data" and "mandatory_actions".
     */
    val actions: Set<TaskActionItem>
) {
    /**
     * Missing keys read as 0 or empty text, so a reason with no "order_type" falls back to ANY.
     */
    constructor(jsonObject: JSONObject) : this(
        id = jsonObject.optInt("id"),
        text = jsonObject.optString("reason"),
        tagId = jsonObject.optLong("tag_id"),
        taskType = TaskCancelType.valueOf(jsonObject.optInt("order_type")),
        waypointType = jsonObject.optInt("way_point_type"),
        actions = parseActions(jsonObject)
    )

    /**
     * Is this reason mapped to a tag or not.
     */
    val isTagged: Boolean
        get() = tagId != 0L

    companion object {

        private fun parseActions(jsonObject: JSONObject): Set<TaskActionItem> {
            val set = TaskActionsParser.parseActions(jsonObject.optJSONArray("action_data")).toMutableSet()

            val mandatoryActions = jsonObject.optJSONArray("mandatory_actions")
            if (mandatoryActions != null) {
                // Mandatory action ids start at id plus tag_id, e.g. id 5 and tag_id 100 give 105,
                // 106, 107 for three entries.
                val mandatoryTagId = jsonObject.optInt("id").toLong() + jsonObject.optLong("tag_id")
                for (i in 0 until mandatoryActions.length()) {
                    // Entries go into a set, so a mandatory action equal to one from "action_data"
                    // is stored once.
                    set.add(TaskActionItem(mandatoryTagId + i, TaskAction.getByName(mandatoryActions.optString(i))))
                }
            }

            return set
        }
    }
}
