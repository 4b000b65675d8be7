/*
 * Describes one action taken on a task (its task, waypoint, inventory item and action item, plus
 * answers, flow and form-group UUIDs, note and sharing flag) and carries it through Parcelable and
 * into a JSON request body. The secondary constructors fill the ids from an inventory item, from
 * raw ids, or from an existing ActionData with a different action item. Callers may add question
 * results and set formGroupUUID, shareWithCustomer or note after construction. toJson then reads
 * the current values, so such changes must happen before it is called.
 */
package evlaria.actions

import android.os.Parcelable
import com.google.gson.JsonObject
import evlaria.connection.http.api.NoteApiManager
import evlaria.models.QuestionResult
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import kotlinx.parcelize.Parcelize
import java.util.UUID

@Parcelize
@Mockable
data class ActionData @JvmOverloads constructor(
        val taskId: Long,
        val wayPointId: Long,
        val taskInventoryId: Long,
        val actionItem: TaskActionItem,
        var formGroupUUID: String?,
        val flowUUID: String?,
        val questionsResults: ArrayList<QuestionResult>,
        var shareWithCustomer: Boolean = false,
        var note: String? = null,
        val isCancelFlow: Boolean = false
) : Parcelable {

    /**
     * InventoryActionItem is passed as actionItem, so it must be a TaskActionItem. The six
     * arguments resolve to the raw-id constructor below, which leaves formGroupUUID null.
     */
    constructor(
            inventoryActionItem: InventoryActionItem,
            flowUUID: String?,
            questionsResults: ArrayList<QuestionResult>
    ) : this(
            inventoryActionItem.inventoryItem.taskId,
            inventoryActionItem.inventoryItem.wayPointId,
            inventoryActionItem.inventoryItem.id,
            inventoryActionItem,
            flowUUID,
            questionsResults
    )

    /**
     * Always starts with formGroupUUID null and, unless given, an empty mutable results list.
     */
    constructor(
            taskId: Long,
            wayPointId: Long,
            taskInventoryId: Long,
            actionItem: TaskActionItem,
            flowUUID: String? = null,
            questionsResults: ArrayList<QuestionResult> = ArrayList()
    ) : this(taskId, wayPointId, taskInventoryId, actionItem, null, flowUUID, questionsResults)

    /**
     * Copies every field except the action item. questionsResults is the same list object, not a
     * copy, so addQuestionResult on either instance changes both.
     */
    constructor(
            taskActionItem: TaskActionItem,
            actionData: ActionData
    ) : this(
            taskId = actionData.taskId,
            wayPointId = actionData.wayPointId,
            taskInventoryId = actionData.taskInventoryId,
            actionItem = taskActionItem,
            formGroupUUID = actionData.formGroupUUID,
            flowUUID = actionData.flowUUID,
            questionsResults = actionData.questionsResults,
            shareWithCustomer = actionData.shareWithCustomer,
            note = actionData.note,
            isCancelFlow = actionData.isCancelFlow
    )

    /**
     * Overwrites any earlier form group UUID. After this call toJson includes form_group_uuid.
     */
    internal fun generateFormUUID() {
        formGroupUUID = UUID.randomUUID().toString()
    }

    val actionId: Long
        get() = actionItem.id

    fun addQuestionResult(questionResult: QuestionResult) {
        questionsResults.add(questionResult)
    }

    /**
     * Always writes task_id, way_point_id and share_with_customer. A 0 id and a string rejected by
     * StringExtensions.nonEmpty are left out. For example, taskId 5, wayPointId 7, taskInventoryId
     * 0 and action id 3 give task_id, way_point_id, share_with_customer and action_id, but no
     * task_inventory_id.
     */
    fun toJson(): JsonObject {
        val args = JsonObject()
        args.addProperty("task_id", taskId)
        args.addProperty("way_point_id", wayPointId)
        args.addProperty("share_with_customer", shareWithCustomer)

        if (WITHOUT_TASK_INVENTORY_ID != taskInventoryId) {
            args.addProperty("task_inventory_id", taskInventoryId)
        }
        if (WITHOUT_ACTION_ID != actionItem.id) {
            args.addProperty("action_id", actionItem.id)
        }
        if (StringExtensions.nonEmpty(flowUUID)) {
            args.addProperty("flow_uuid", flowUUID)
        }
        if (StringExtensions.nonEmpty(formGroupUUID)) {
            args.addProperty("form_group_uuid", formGroupUUID)
        }
        if (StringExtensions.nonEmpty(note)) {
            args.addProperty(NoteApiManager.EXTRA_PROPERTY_NOTE, note)
        }

        return args
    }

    /**
     * Is false when actionItem.data is null or lacks the key. Only the value 1 turns it on.
     */
    fun mustAddScanName(): Boolean {
        return actionItem.data?.optInt("need_add_name_to_scan", 0) == 1
    }

    companion object {
        /**
         * Sentinel 0 that marks "no such id" in toJson.
         */
        const val WITHOUT_ACTION_ID: Long = 0
        const val WITHOUT_TASK_INVENTORY_ID: Long = 0
    }
}
