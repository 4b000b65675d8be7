/*
 * Holds one configured task action: where on a route it applies (way point type), the rule that
 * governs it, optional pre- and post-action scripts, and an optional JSON data payload. Items are
 * read from a config JSON object by the JSON constructor and written back by toJson; companion
 * helpers find items by id or action and serialize whole collections. The payload is kept as
 * dataString for parceling and parsed into data when the object is built, and url and the
 * touch-points flag are read from it. equals and hashCode compare all twelve constructor values.
 */
package evlaria.models.configuration

import android.os.Parcelable
import androidx.annotation.NonNull
import evlaria.models.enums.ActionRule
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONObject

@Mockable
@Parcelize
open class TaskActionItem(
    val id: Long,
    val title: String,
    val wayPointType: Int,
    val rule: ActionRule,
    val taskAction: TaskAction,
    val preActionScriptId: Long,
    val postActionScriptId: Long,
    val isTopLevel: Boolean,
    val promptDriverAfterCheckIn: Boolean,
    val taskTypeId: Int? = null,
    val ruleFactory: String = "",
    val dataString: String? = null
) : Parcelable {

    companion object {
        const val EDIT_INVENTORY_ACTION_ID = -12345L
        const val REJECT_INVENTORY_ACTION_ID = -12344L
        const val INVALID_SCRIPT_ID = -1L

        const val INVALID_WAY_POINT_TYPE = 0
        const val WAY_POINT_TYPE_ALL_WAY_POINTS = 1
        const val WAY_POINT_TYPE_FIRST_WAY_POINT = 2
        const val WAY_POINT_TYPE_LAST_WAY_POINT = 3
        const val WAY_POINT_TYPE_CUSTOMER_WAY_POINT = 4
        const val WAY_POINT_TYPE_WAREHOUSE_WAY_POINT = 5

        // Config parameter names
        const val PARAM_NAME_ID = "id"
        const val PARAM_NAME_TITLE = "title"
        const val PARAM_NAME_WAY_POINT_TYPE = "way_point_type"
        const val PARAM_NAME_RULE = "rule"
        const val PARAM_NAME_VALUE = "value"
        const val PARAM_NAME_PRE_ACTION_SCRIPT_ID = "pre_action_script_id"
        const val PARAM_NAME_POST_ACTION_SCRIPT_ID = "post_action_script_id"
        const val PARAM_NAME_IS_TOP_LEVEL = "is_top_level"
        const val PARAM_NAME_SHOW_PROMPT_ON_CHECK_IN = "prompt_driver_after_checkin"
        const val PARAM_NAME_TASK_TYPE_ID = "task_type_id"
        const val PARAM_NAME_DATA = "data"
        const val PARAM_NAME_TAKE_TIP_ID = "take_tip_id"
        const val PARAM_NAME_TAKE_TOUCH_POINTS = "take_touch_points"
        const val PARAM_NAME_RULE_FACTORY = "rule_factory"
        const val PARAM_NAME_URL = "url"

        val DEFAULT_RULE = ActionRule.ALLOWED
        const val DEFAULT_WAY_POINT_TYPE = WAY_POINT_TYPE_ALL_WAY_POINTS
        const val DEFAULT_IS_TOP_LEVEL = true
        const val DEFAULT_SHOW_PROMPT_ON_CHECK_IN = false

        @JvmStatic
        fun findTaskActionById(taskActionItems: Collection<TaskActionItem>, id: Long): TaskActionItem? {
            // Returns the first match in iteration order. A requested id of 0 never matches, so an
            // item whose id is 0 can't be found this way.
            return taskActionItems.firstOrNull { id != 0L && it.id == id }
        }

        @JvmStatic
        fun getItemsByTaskAction(taskActionItems: Collection<TaskActionItem>, taskAction: TaskAction): Set<TaskActionItem> =
            taskActionItems.filterTo(mutableSetOf()) { taskAction == it.taskAction }

        @JvmStatic
        fun toJson(actions: Collection<TaskActionItem>): JSONArray = JSONArray()
            .apply { actions.forEach { put(it.toJson()) } }
    }

    @IgnoredOnParcel
    val data: JSONObject? = if (StringExtensions.nonEmpty(dataString)) JSONObject(dataString) else null
    val url: String?
        get() = data?.optString(PARAM_NAME_URL)

    // Copy of the given item with another rule
    constructor(taskActionItem: TaskActionItem, actionRule: ActionRule) : this(
        taskActionItem.id,
        taskActionItem.title,
        taskActionItem.wayPointType,
        actionRule,
        taskActionItem.taskAction,
        taskActionItem.preActionScriptId,
        taskActionItem.postActionScriptId,
        taskActionItem.isTopLevel,
        taskActionItem.promptDriverAfterCheckIn,
        taskActionItem.taskTypeId,
        taskActionItem.ruleFactory,
        taskActionItem.dataString
    )

    /**
     * Minimal item: empty title, all way points, default rule, no scripts, top level, no check-in
     * prompt.
     */
    constructor(id: Long, taskAction: TaskAction) : this(
        id,
        "",
        WAY_POINT_TYPE_ALL_WAY_POINTS,
        DEFAULT_RULE,
        taskAction,
        INVALID_SCRIPT_ID,
        INVALID_SCRIPT_ID,
        DEFAULT_IS_TOP_LEVEL,
        DEFAULT_SHOW_PROMPT_ON_CHECK_IN
    )

    /**
     * Same defaults as the two-argument constructor, but with the given rule.
     */
    constructor(id: Long, taskAction: TaskAction, rule: ActionRule) : this(
        id,
        "",
        WAY_POINT_TYPE_ALL_WAY_POINTS,
        rule,
        taskAction,
        INVALID_SCRIPT_ID,
        INVALID_SCRIPT_ID,
        DEFAULT_IS_TOP_LEVEL,
        DEFAULT_SHOW_PROMPT_ON_CHECK_IN
    )

    /**
     * A title holding JSON null reads as the text "null" and is turned into "". A way point type
     * that is missing (-1) or not positive falls back to the default; for example, 0 becomes 1.
     * taskTypeId is kept only when the stored value is an Int, so "7" or 7.5 gives null. Only a
     * nested object under data is kept, stored as its string form.
     */
    constructor(@NonNull json: JSONObject) : this(
        json.optLong(PARAM_NAME_ID),
        if (JSONObject.NULL.toString() == json.optString(PARAM_NAME_TITLE, "")) "" else json.optString(PARAM_NAME_TITLE, ""),
        if (json.optInt(PARAM_NAME_WAY_POINT_TYPE, -1) > 0) json.optInt(PARAM_NAME_WAY_POINT_TYPE, -1) else DEFAULT_WAY_POINT_TYPE,
        ActionRule.getById(json.optInt(PARAM_NAME_RULE, DEFAULT_RULE.id)),
        TaskAction.getByName(json.optString(PARAM_NAME_VALUE)),
        json.optLong(PARAM_NAME_PRE_ACTION_SCRIPT_ID, INVALID_SCRIPT_ID),
        json.optLong(PARAM_NAME_POST_ACTION_SCRIPT_ID, INVALID_SCRIPT_ID),
        json.optBoolean(PARAM_NAME_IS_TOP_LEVEL, DEFAULT_IS_TOP_LEVEL),
        json.optBoolean(PARAM_NAME_SHOW_PROMPT_ON_CHECK_IN, DEFAULT_SHOW_PROMPT_ON_CHECK_IN),
        if (json.has(PARAM_NAME_TASK_TYPE_ID)) json.opt(PARAM_NAME_TASK_TYPE_ID) as? Int else null,
        json.optString(PARAM_NAME_RULE_FACTORY),
        json.optJSONObject(PARAM_NAME_DATA)?.toString()
    )

    val isDataContainsUrl: Boolean
        get() = url?.isNotEmpty() == true

    val isDynamic: Boolean
        get() = ActionRule.USE_RULE_FACTORY == rule && !StringExtensions.isNullOrEmpty(ruleFactory)

    override fun toString(): String {
        return "TaskActionItem(id=$id, title='$title', wayPointType=$wayPointType, rule=$rule, taskAction=$taskAction, preActionScriptId=$preActionScriptId, postActionScriptId=$postActionScriptId, isTopLevel=$isTopLevel, promptDriverAfterCheckIn=$promptDriverAfterCheckIn, taskTypeId=$taskTypeId, ruleFactory='$ruleFactory', dataString=$dataString)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskActionItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (wayPointType != other.wayPointType) return false
        if (rule != other.rule) return false
        if (taskAction != other.taskAction) return false
        if (preActionScriptId != other.preActionScriptId) return false
        if (postActionScriptId != other.postActionScriptId) return false
        if (isTopLevel != other.isTopLevel) return false
        if (promptDriverAfterCheckIn != other.promptDriverAfterCheckIn) return false
        if (taskTypeId != other.taskTypeId) return false
        if (ruleFactory != other.ruleFactory) return false
        if (dataString != other.dataString) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, each folded in with the usual multiplier of 31. A null
        // taskTypeId or dataString adds 0.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + wayPointType
        result = 31 * result + rule.hashCode()
        result = 31 * result + taskAction.hashCode()
        result = 31 * result + preActionScriptId.hashCode()
        result = 31 * result + postActionScriptId.hashCode()
        result = 31 * result + isTopLevel.hashCode()
        result = 31 * result + promptDriverAfterCheckIn.hashCode()
        result = 31 * result + (taskTypeId ?: 0)
        result = 31 * result + ruleFactory.hashCode()
        result = 31 * result + (dataString?.hashCode() ?: 0)
        return result
    }

    fun isTakeTouchPointsEnabled(): Boolean =
        data?.optBoolean(PARAM_NAME_TAKE_TOUCH_POINTS) ?: false

    fun toJson(): JSONObject = JSONObject()
        .apply {
            put(PARAM_NAME_ID, id)
            put(PARAM_NAME_TITLE, title)
            // The parsed object is written, not dataString. With org.json, putting null removes
            // the key, so an item without data has no data key.
            put(PARAM_NAME_DATA, data)
            put(PARAM_NAME_WAY_POINT_TYPE, wayPointType)
            put(PARAM_NAME_RULE, rule.id)
            // The value goes under the same key the JSON constructor reads through
            // TaskAction.getByName.
            put(PARAM_NAME_VALUE, taskAction.value)
            put(PARAM_NAME_PRE_ACTION_SCRIPT_ID, preActionScriptId)
            put(PARAM_NAME_POST_ACTION_SCRIPT_ID, postActionScriptId)
            put(PARAM_NAME_IS_TOP_LEVEL, isTopLevel)
            put(PARAM_NAME_SHOW_PROMPT_ON_CHECK_IN, promptDriverAfterCheckIn)
            // A null taskTypeId leaves the key out, just as a missing data does.
            put(PARAM_NAME_TASK_TYPE_ID, taskTypeId)
            put(PARAM_NAME_RULE_FACTORY, ruleFactory)
        }
}
