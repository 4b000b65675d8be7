/*
 * Backs the form screen: it builds the form from the action data in its arguments and sends
 * filled-in data to the matching submitter. init must run before submit, because submit reads
 * formArguments, which only init sets. Task action data takes precedence over the driver action
 * item both when building the form and when submitting. Each submission returns its own LiveData
 * result; errors found here come back as an already-set error result.
 */
package com.galvoria.client.ui.form

import android.content.Context
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.BringgApp
import evlaria.actions.ActionSubmitter
import evlaria.actions.FormData
import evlaria.actions.FormSubmissionResult
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.forms.Form
import evlaria.providers.TaskByIdProvider
import org.json.JSONObject

class FormViewModel(
    private val actionSubmitter: ActionSubmitter,
    private val inventoryFormSubmitter: InventoryFormSubmitter,
    val taskProvider: TaskByIdProvider
) : ViewModel() {

    private val logTag = "FormViewModel"

    private val formLiveData = MutableLiveData<Form>()
    val form: LiveData<Form> = formLiveData

    /**
     * Accessing this before init throws, so submit called first would fail.
     */
    lateinit var formArguments: FormArguments

    /**
     * Setting LiveData.value must happen on the main thread.
     */
    @UiThread
    fun init(formArguments: FormArguments) {
        this.formArguments = formArguments
        // If neither action source has data, an empty JSON object is used, giving a form built
        // from no definition.
        formLiveData.value = Form(formArguments.taskActionData?.actionItem?.data ?: formArguments.driverActionItem?.data ?: JSONObject())
    }

    /**
     * When task action data is present, only its action type decides the submitter. An unsupported
     * type returns an error and does not fall back to the driver action, because the error
     * LiveData is non-null.
     */
    fun submit(context: Context, formData: FormData): LiveData<FormSubmissionResult> {
        val taskActionData = formArguments.taskActionData
        return taskActionData?.let { actionData ->
            when (actionData.actionItem.taskAction) {
                TaskAction.FORM -> actionSubmitter.submitForm(context, formData, actionData)
                TaskAction.ADD_INVENTORY -> inventoryFormSubmitter.submitAddInventoryForm(formData, actionData)
                TaskAction.EDIT_INVENTORY_DETAILS -> inventoryFormSubmitter.submitEditInventoryForm(formData, actionData)
                else -> {
                    BringgLog.error(logTag, "form submission failed: invalid action data [$actionData]")
                    MutableLiveData(FormSubmissionResult.Error(FormSubmissionResult.ErrorCode.INVALID_FORM_ACTION))
                }
            }
        } ?: formArguments.driverActionItem?.let {
            // Reached only when there is no task action data at all.
            actionSubmitter.submitForm(context, formData, it)
        } ?: run {
            BringgLog.error(logTag, "form submission failed: both task action and driver action are null")
            MutableLiveData(FormSubmissionResult.Error(FormSubmissionResult.ErrorCode.INVALID_FORM_ACTION))
        }
    }

    /**
     * Builds the submitters from the app's SDK client, task provider and configuration. It returns
     * a FormViewModel whatever class is requested.
     */
    class Factory(private val app: BringgApp) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val actionSubmitter = app.sdkClientInstance.actionSubmitter

            val inventoryFormSubmitter = InventoryFormSubmitter(
                app.sdkClientInstance.inventoryActions,
                app.sdkClientInstance.waypointNoteActions,
                app.taskProvider,
                app.configuration
            )
            return FormViewModel(actionSubmitter, inventoryFormSubmitter, app.taskProvider) as T
        }
    }
}
