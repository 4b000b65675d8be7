/*
 * Builds Gson JSON for a locally stored task together with its waypoints, inventory items, notes,
 * scans, customers and service plan. The three-argument serializeToJson loads the task from
 * TaskByIdProvider and fetches the stored JSON for the task, each waypoint and each inventory item
 * from TaskJsonProvider. taskToJson, waypointToJson and inventoryItemToJson then write the model's
 * fields onto those stored objects, or onto new ones when the provider gives null. The result
 * holds the task under "task", plus the selected waypoint and inventory item when they are found.
 * The one-argument overload returns only the "task" part.
 */
package evlaria.content

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import evlaria.gson.util.GsonUtil
import evlaria.logging.BringgLog
import evlaria.models.Customer
import evlaria.models.InventoryItem
import evlaria.models.Task
import evlaria.models.Waypoint
import evlaria.providers.TaskByIdProvider
import evlaria.providers.TaskJsonProvider
import evlaria.util.TimeUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Both providers are read only from the three-argument serializeToJson, so every other method
 * works purely on the arguments it is given.
 */
class SdkTaskSerializer(
    private val taskProvider: TaskByIdProvider,
    private val jsonProvider: TaskJsonProvider
) : TaskSerializer {

    /**
     * Log tag for every error this class reports through BringgLog.
     */
    val TAG = "SDKTaskSerializer"

    /**
     * A null customer gives null, and the callers' JsonObject.add stores that as JSON null.
     */
    fun customerToJson(customer: Customer?): JsonObject? {
        return customer?.let { GsonUtil.parseToJson(it) }
    }

    /**
     * The given itemJson is changed in place and returned, not copied, so keys it already holds
     * that are not listed below survive, while listed keys are overwritten. A null model value is
     * written as JSON null instead of being left out.
     */
    fun inventoryItemToJson(item: InventoryItem, itemJson: JsonObject?): JsonObject {
        return (itemJson ?: JsonObject()).apply {
            addProperty("id", item.id)
            addProperty("inventory_id", item.inventoryId)
            addProperty("way_point_id", item.wayPointId)
            addProperty("task_id", item.taskId)
            addProperty("name", item.title)
            addProperty("quantity", item.currentQuantity)
            addProperty("original_quantity", item.originalQuantity)
            addProperty("external_id", item.externalId)
            addProperty("price", item.price)
            addProperty("scan_string", item.scanString)
            addProperty("pending", item.isPending)
            addProperty("note", item.note)
            addProperty("parent_task_inventory_id", item.parentInventoryId)
            addProperty("coc_type", item.cocType)
            addProperty("scanned", item.wasScanned())
            addProperty("assigned_serial", item.assignedScanString)
            addProperty("rejected_quantity", item.rejectedQuantity)
            addProperty("image", item.image)
            addProperty("width", item.width)
            addProperty("height", item.height)
            addProperty("length", item.length)
            addProperty("weight", item.weight)
            addProperty("group_uuid", item.groupUUID)
            addProperty("actions_configuration_id", item.actionsConfigurationId)
            // Without handling units this key is written as JSON null.
            add("handling_units", item.handlingUnits?.toJsonObject())
        }
    }

    /**
     * Like the other builders, this writes onto taskJson when one is given. The way_points and
     * task_inventories arrays follow the maps' iteration order, which is insertion order for the
     * maps that serializeToJson builds.
     */
    fun taskToJson(
        task: Task,
        taskJson: JsonObject?,
        wayPointJsonList: Map<Waypoint, JsonObject?>,
        inventoryJsonList: Map<InventoryItem, JsonObject?>,
        gson: Gson
    ): JsonObject = (taskJson ?: JsonObject()).apply {
        addProperty("id", task.id)
        addProperty("external_id", task.externalId)
        addProperty("title", task.title)
        addProperty("status", task.status)
        addProperty("asap", task.isAsap)
        addProperty("started_time", task.startTime)
        addProperty("priority", task.priority)
        addProperty("total_price", task.totalPrice)
        addProperty("left_to_be_paid", task.leftToBePaid)
        addProperty("delivery_price", task.deliveryPrice)
        addProperty("late_reason", task.lateReason)
        addProperty("tip_driver_enabled", task.isTipEnabled)
        addProperty("user_id", task.userId)
        addProperty("last_assigned_time", task.lastAssignedTime)
        addProperty("task_type_id", task.taskTypeId)
        addProperty("tag_id", task.tagId)
        addProperty("run_id", task.runId)
        addProperty("linked_task_id", task.linkedTaskId)
        addProperty("group_uuid", task.groupUUID)
        addProperty("task_configuration_id", task.taskConfigurationId)
        addProperty("service_plan_id", task.servicePlanId)
        // Written as JSON null when the task has no current waypoint.
        addProperty("active_way_point_id", task.currentWayPoint?.id)
        add("customer", customerToJson(task.customer))
        add(
            "task_notes", task.notes?.let { notesList ->
                val notesArray = JsonArray()
                for (note in notesList) {
                    // A null entry in the notes list produces no object; it is logged and left out
                    // of the array, so the array can be shorter than the list.
                    val noteJson = note?.let { noteData ->
                        JsonObject().apply {
                            addProperty("id", noteData.id)
                            addProperty("way_point_id", noteData.waypointId)
                            addProperty("user_id", noteData.userId)
                            addProperty("title", noteData.title)
                            addProperty("created_at", noteData.createdAt)
                            addProperty("author_name", noteData.author)
                            addProperty("url", noteData.url)
                            val noteContent = noteData.data
                            // TextUtils.isEmpty is true for both null and "", and in either case
                            // the "note" key is not written at all.
                            if (!TextUtils.isEmpty(noteContent)) {
                                // the note is sent as a JSON tree when it parses, as plain text otherwise
                                try {
                                    // Text such as {"a":1} parses as a JSONObject and is stored as
                                    // a tree. Text such as "left at door" or "[1]" throws
                                    // JSONException, because it is not a JSON object, and is
                                    // stored as a plain string instead.
                                    add("note", gson.toJsonTree(JSONObject(noteContent)))
                                } catch (e: JSONException) {
                                    addProperty("note", noteContent)
                                }
                            }
                            addProperty("form_group_uuid", noteData.formGroupUUID)
                            addProperty("thumbnail_url", noteData.thumbnailUrl)
                            addProperty("medium_url", noteData.mediumUrl)
                            addProperty("task_inventory_id", noteData.taskInventoryId)
                            addProperty("action_id", noteData.actionId)
                            addProperty("type", noteData.type.typeName)
                        }
                    }
                    if (noteJson != null) {
                        notesArray.add(noteJson)
                    }
                    else {
                        BringgLog.error(TAG, "error serializing note, $note")
                    }
                }
                notesArray
            }
        )
        // Scans follow the same rule as notes: null entries are logged and skipped, and a null
        // scans list becomes JSON null.
        add("scans", task.scans?.let { scansList ->
            val scansArray = JsonArray()
            for (scan in scansList) {
                val scanJson = scan?.let { scanData ->
                    JsonObject().apply {
                        addProperty("task_id", scanData.taskId)
                        addProperty("way_point_id", scanData.waypointId)
                        addProperty("inventory_id", scanData.inventoryId)
                        addProperty("task_inventory_id", scanData.taskInventoryId)
                        addProperty("user_id", scanData.userId)
                        addProperty("scanned", scanData.isScanned)
                        addProperty("scan_string", scanData.scanString)
                        addProperty("type", scanData.type)
                        addProperty("manual_scan", scanData.isManual)
                        addProperty("action_id", scanData.actionId)
                    }
                }
                if (scanJson != null) {
                    scansArray.add(scanJson)
                } else {
                    BringgLog.error(TAG, "error serializing scan, $scan")
                }
            }
            scansArray
        })
        // Each waypoint is merged into the stored JSON paired with it in the map, and that same
        // object is what ends up in the array.
        add("way_points", JsonArray().also {
            for (entry in wayPointJsonList) {
                val wayPointAsJson = waypointToJson(entry.key, entry.value)
                if (wayPointAsJson != null) {
                    it.add(wayPointAsJson)
                } else {
                    BringgLog.error(TAG, "error serializing waypoint, $entry")
                }
            }
        })
        // inventoryItemToJson never returns null, so every map entry adds exactly one element.
        add("task_inventories", JsonArray().also {
            for ((item, inventoryJson) in inventoryJsonList) {
                val inventoryAsJson = inventoryItemToJson(item, inventoryJson)
                it.add(inventoryAsJson)
            }
        })
        // A missing service plan is written as JSON null.
        add("service_plan", task.servicePlan?.let { GsonUtil.parseToJson(it) })
    }

    /**
     * Returns null only for a null wayPoint. Otherwise the given wayPointJson is changed in place,
     * or a new object is created when it is null.
     */
    fun waypointToJson(wayPoint: Waypoint?, wayPointJson: JsonObject?): JsonObject? = wayPoint?.run {
        // Holds the single element 1 when an inventory comment was added; otherwise it stays
        // empty.
        val inventoryChanges = JsonArray().also {
            if (isInventoryCommentAdded) {
                it.add(1)
            }
        }
        (wayPointJson ?: JsonObject()).apply {
            addProperty("id", id)
            addProperty("task_id", taskId)
            addProperty("position", position)
            addProperty("done", isDone)
            addProperty("lat", lat)
            addProperty("lng", lng)
            addProperty("name", name)
            addProperty("phone", phone)
            addProperty("email", email)
            addProperty("address", address)
            addProperty("address_second_line", secondLineAddress)
            addProperty("title", title)
            addProperty("customer_id", customerId)
            addProperty("silent", isSilent)
            addProperty("start_time", startedTime)
            addProperty("checkin_time", checkinTime)
            addProperty("checkout_time", checkoutTime)
            add("inventory_changes", if (isInventoryCommentAdded) inventoryChanges else JsonArray())
            addProperty("must_approve_inventory", isMustApproveInventory)
            addProperty("allow_editing_inventory", isAllowEditingInventory)
            addProperty("allow_editing_original_quantity", isAllowEditingOriginalQuantity)
            addProperty("allow_editing_payment", isAllowEditingPayment)
            addProperty("find_me", isFindMe)
            addProperty("is_paid", isPaid)
            addProperty("is_tip_collected", isTipCollected)
            addProperty("delivery_confirmation_scan", deliveryConfirmationScan)
            addProperty("delivery_confirmation_note", deliveryConfirmationNote)
            addProperty("delivery_confirmation_signature", deliveryConfirmationSignature)
            addProperty("delivery_confirmation_form", deliveryConfirmationForm)
            addProperty("delivery_confirmation_photo", deliveryConfirmationPicture)
            addProperty("delivery_confirmation_cash", deliveryConfirmationCash)
            addProperty("company_name", companyName)
            addProperty("pickup_dropoff_option", pickupDropOffOption)
            addProperty("borough", borough)
            addProperty("city", city)
            addProperty("state", state)
            addProperty("zipcode", zipCode)
            addProperty("phone_available", hasValidPhoneToContact())
            addProperty("district", district)
            addProperty("street", street)
            addProperty("house_number", houseNumber)
            // has_to_leave_by is formatted straight from its millisecond value. The four fields
            // below first add TimeUtil.getTimeZoneDifferenceInMillis() to the raw value and then
            // use the server date format.
            addProperty("has_to_leave_by", TimeUtil.getFormattedDateStringFromTsMillis(hasToLeaveBy))
            addProperty("scheduled_at", TimeUtil.getDateAsServerFormat(TimeUtil.getTimeZoneDifferenceInMillis() + scheduledTime))
            addProperty("eta", TimeUtil.getDateAsServerFormat(TimeUtil.getTimeZoneDifferenceInMillis() + etaTime))
            addProperty("no_earlier_than", TimeUtil.getDateAsServerFormat(TimeUtil.getTimeZoneDifferenceInMillis() + timeWindowStart))
            addProperty("no_later_than", TimeUtil.getDateAsServerFormat(TimeUtil.getTimeZoneDifferenceInMillis() + timeWindowEnd))
            addProperty("automatic_checkin", isAutoCheckIn)
            addProperty("automatic_checkout", isAutoCheckout)
            addProperty("late", isLateToStartForScheduledAt)
            addProperty("location_name", locationName)
            addProperty("address_type", addressType.id)
            add("customer", customerToJson(customer))
            // A null extra-customer list gives JSON null. Null customers inside the list are
            // logged and left out.
            add("extra_customers", extraCustomers?.run {
                val extraCustomers = JsonArray()
                for (customerItem in this@run) {
                    val customerJson = customerToJson(customerItem)
                    if (customerJson != null) {
                        extraCustomers.add(customerJson)
                    } else {
                        BringgLog.error(TAG, "error serializing customer, $customerItem")
                    }
                }
                extraCustomers
            })
        }

    }

    /**
     * Passes -1 for both the waypoint id and the inventory id, then keeps only the "task" member,
     * so whatever those lookups select is dropped. Returns null under the same conditions as the
     * overload.
     */
    override fun serializeToJson(taskId: Long): JsonObject? {
        val taskJsonObj = serializeToJson(taskId, -1, -1)
        return taskJsonObj?.getAsJsonObject("task")
    }

    /**
     * Every provider lookup happens here, which is why this path is marked for a worker thread.
     */
    @WorkerThread
    override fun serializeToJson(taskId: Long, waypointId: Long, taskInventoryId: Long): JsonObject? {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(TAG, "can't serialize task to json, task with id [$taskId] doesn't exist locally")
            return null
        }
        // These two lookups only choose the optional top-level "waypoint" and "inventory" entries.
        // A null result leaves that key out entirely.
        val wayPoint = task.getWayPointById(waypointId)
        val inventoryItem = task.getInventoryById(taskInventoryId)
        val wayPointJsonList = mutableMapOf<Waypoint, JsonObject?>()
        val inventoryJsonList = mutableMapOf<InventoryItem, JsonObject?>()
        // Task-level inventory is gathered first. The loop below adds only waypoint inventories
        // not already present, so an item linked to both the task and a waypoint gets one entry
        // and one provider call. This relies on InventoryItem equality.
        for (inventoryItem in task.inventory) {
            inventoryJsonList[inventoryItem] = jsonProvider.getInventoryJson(inventoryItem.id)
        }
        for (wayPointItem in task.wayPoints) {
            wayPointJsonList[wayPointItem] = jsonProvider.getWaypointJson(wayPointItem.id)

            for (inventoryItem in wayPointItem.inventories) { //  adding the inventories that are linked directly to the waypoint but not to the task
                if (!inventoryJsonList.containsKey(inventoryItem)) {
                    inventoryJsonList[inventoryItem] = jsonProvider.getInventoryJson(inventoryItem.id)
                }
            }
        }
        // An exception anywhere in building the JSON is logged, and the method then falls through
        // to return null rather than returning a partial object.
        try {
            return JsonObject().apply {
                add(
                    "task", taskToJson(
                        task,
                        jsonProvider.getTaskJson(task.id),
                        wayPointJsonList,
                        inventoryJsonList, GsonUtil.gson
                    )
                )
                // When the selected waypoint is one of the task's waypoints and has stored JSON,
                // the same JsonObject instance appears in task.way_points and under "waypoint",
                // and it is written a second time here. Otherwise a new object is built.
                wayPoint?.let { add("waypoint", waypointToJson(it, wayPointJsonList[it])) }
                // Same as for the waypoint: the selected item's stored JSON object is shared with
                // task.task_inventories whenever that object is not null.
                inventoryItem?.let { add("inventory", inventoryItemToJson(it, inventoryJsonList[it])) }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            BringgLog.error(TAG, "error serializing task json [${e.message}]")
        }
        return null
    }
}
