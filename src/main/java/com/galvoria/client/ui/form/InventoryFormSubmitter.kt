/*
 * Turns a submitted inventory form into an inventory create or update request and reports the
 * outcome as a form submission result. Both submit methods first call buildInventory, which
 * converts the typed field values into a JSON payload, adds the task and way point ids, and parses
 * it into an InventoryBuilder. The builder goes to InventoryActions, and the result LiveData is
 * mapped onto FormSubmissionResult codes. The inventory property is shared state that each build
 * overwrites.
 */
package com.galvoria.client.ui.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import evlaria.actions.ActionData
import evlaria.actions.FormData
import evlaria.actions.FormSubmissionResult
import evlaria.connection.http.utils.JsonSerializer
import evlaria.content.inventory.CreateInventoryResult
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.UpdateInventoryResult
import evlaria.models.InventoryBuilder
import evlaria.models.InventoryItem
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.forms.FormFieldType
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActions
import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
open class InventoryFormSubmitter(
    private val inventoryActions: InventoryActions,
    private val noteActions: NoteActions,
    private val taskProvider: TaskProvider,
    private val configuration: Configuration
) {
    /**
     * Every buildInventory call resets this to the task's item matching
     * actionData.taskInventoryId, or to null when the task or the item is not found.
     */
    var inventory: InventoryItem? = null

    private fun buildInventory(formData: FormData, actionData: ActionData): InventoryBuilder? {
        val task = taskProvider.getTaskById(actionData.taskId)
        inventory = task?.getInventoryById(actionData.taskInventoryId)
        // Blank values are dropped before conversion, so an emptied field is left out of the
        // payload rather than sent as an empty string or zero.
        val data = formData.values
            .filterValues { it.isNotBlank() }
            .entries
            .associate { (field, value) ->
                field.key to when (field.type) {
                    FormFieldType.TEXT -> value
                    // Tries a whole number first, then a decimal, and otherwise falls back to 0:
                    // "12" gives 12L, "1.5" gives 1.5f and "abc" gives 0.
                    FormFieldType.NUMBER -> value.toLongOrNull() ?: value.toFloatOrNull() ?: 0
                    // Only "true", in any letter case, yields true; any other text yields false.
                    FormFieldType.BOOLEAN -> value.toBoolean()
                    FormFieldType.OBJECT -> {
                        when (field.key) {
                            "handling_units" -> {
                                // Handling units are sent as a JSON object keyed by the unit name
                                val unitsName = inventory?.handlingUnits?.name ?: configuration.customUnitsDefinition
                                if (unitsName != null) {
                                    // With unit name "kg" and value "2.5" this gives {"kg":2.5}; a
                                    // value that does not parse as a number maps the field to null
                                    // rather than to an empty object.
                                    value.toFloatOrNull()?.let { amount ->
                                        JSONObject().apply {
                                            put(
                                                unitsName, amount
                                            )
                                        }.toString()
                                    }
                                } else JSONObject().toString()
                            }
                            else -> {
                                // Any other object field is sent as an empty JSON object, whatever
                                // was entered.
                                JSONObject().toString()
                            }
                        }
                    }
                }
            }
        val json = JsonSerializer.fromMap(data).also {
            it.addProperty("task_id", actionData.taskId)
            it.addProperty("way_point_id", actionData.wayPointId)
            // The id is added only for a positive taskInventoryId, so a zero id leaves it out of
            // the payload.
            if (actionData.taskInventoryId > 0) {
                it.addProperty("id", actionData.taskInventoryId)
            }
        }
        // When this returns null, both submit methods report INVENTORY_NOT_FOUND without calling
        // InventoryActions.
        return InventoryBuilder.fromJson(json)
    }

    fun submitAddInventoryForm(
        formData: FormData, actionData: ActionData
    ): LiveData<FormSubmissionResult> {
        val inventoryBuilder = buildInventory(formData, actionData)
        return if (inventoryBuilder != null) {
            // Each create error maps to the form error of the same name, and both local and remote
            // creation count as success.
            inventoryActions.createInventory(inventoryBuilder).map {
                when (it) {
                    is CreateInventoryResult.Error -> {
                        when (it.error) {
                            CreateInventoryResult.ErrorCode.NOT_ONLINE -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.NOT_ONLINE
                            )
                            CreateInventoryResult.ErrorCode.WAYPOINT_NOT_FOUND -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.WAYPOINT_NOT_FOUND
                            )
                            CreateInventoryResult.ErrorCode.TASK_NOT_FOUND -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.TASK_NOT_FOUND
                            )
                            CreateInventoryResult.ErrorCode.REMOTE_ERROR -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.REMOTE_ERROR
                            )
                        }

                    }
                    is CreateInventoryResult.LocalInventoryCreated, is CreateInventoryResult.RemoteInventoryCreated -> {
                        FormSubmissionResult.Success
                    }
                }
            }
        } else {
            // Returned already holding the error, so an observer receives it at once.
            MutableLiveData(
                FormSubmissionResult.Error(FormSubmissionResult.ErrorCode.INVENTORY_NOT_FOUND)
            )
        }
    }

    fun submitEditInventoryForm(
        formData: FormData, actionData: ActionData
    ): LiveData<FormSubmissionResult> {
        val inventoryBuilder = buildInventory(formData, actionData)
        return if (inventoryBuilder != null) {
            inventoryActions.updateInventory(inventoryBuilder).map {
                when (it) {
                    is UpdateInventoryResult.Error -> {
                        when (it.error) {
                            UpdateInventoryResult.ErrorCode.NOT_ONLINE -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.NOT_ONLINE
                            )
                            UpdateInventoryResult.ErrorCode.INVENTORY_NOT_FOUND -> FormSubmissionResult.Error(
                                FormSubmissionResult.ErrorCode.INVENTORY_NOT_FOUND
                            )
                        }
                    }
                    is UpdateInventoryResult.Unchanged, is UpdateInventoryResult.Updated -> {
                        // This runs inside the mapping, so the action is marked done only while
                        // the returned LiveData is observed and the update is applied or found
                        // unchanged; an error leaves it unmarked.
                        noteActions.markDoneAction(actionData)
                        FormSubmissionResult.Success
                    }
                }
            }
        } else {
            MutableLiveData(
                FormSubmissionResult.Error(FormSubmissionResult.ErrorCode.INVENTORY_NOT_FOUND)
            )
        }
    }
}
