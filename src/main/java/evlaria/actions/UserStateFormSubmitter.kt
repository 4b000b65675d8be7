/*
 * Handles form submission for a driver's user-state action. The chosen DriverActionItem supplies
 * the id and rule sent with every value and image, and a per-instance UUID groups them into one
 * form.
 */
package evlaria.actions

import android.content.ContentResolver
import android.graphics.Bitmap

import androidx.lifecycle.LiveData

import evlaria.SDKExecutors
import evlaria.content.ResultCallback
import evlaria.driver.model.result.NoteResult
import evlaria.models.QuestionResult
import evlaria.models.configuration.DriverActionItem
import evlaria.models.configuration.forms.FormField
import evlaria.models.enums.ImageType

import java.util.UUID

internal class UserStateFormSubmitter(private val submitter: UserStateActionsSubmitter, formData: FormData, sdkExecutors: SDKExecutors) : FormSubmitter(formData, sdkExecutors) {


    var driverActionItem: DriverActionItem? = null
    /**
     * The UUID is created once per instance, so reusing the submitter for another submission sends
     * it under the same form UUID.
     */
    private val formUuid = UUID.randomUUID().toString()

    fun submit(contentResolver: ContentResolver, driverActionItem: DriverActionItem): LiveData<FormSubmissionResult> {
        this.driverActionItem = driverActionItem
        return submit(contentResolver = contentResolver)
    }

    override fun submitValues(values: Map<String, Any?>) {
        submitter.submitFormValues(values, formUuid, driverActionItem!!.id, driverActionItem!!.rule)
    }

    override fun submitImage(bitmap: Bitmap, imageType: ImageType, imagePath: String?, formField: FormField, note: String?, callback: ResultCallback<NoteResult>) {
        // Only the bitmap, type and field are forwarded; imagePath and note are not, and the
        // callback is not passed on.
        submitter.submitImage(driverActionItem!!.id, formUuid, imageType, bitmap, null, formField, driverActionItem!!.rule)
    }

    override fun submitDoneQuestions(questionResults: List<QuestionResult>) {
        // Unlike the other overrides, an empty result list or an unset item is skipped instead of
        // failing.
        if (questionResults.isNotEmpty()) {
            driverActionItem?.let {
                submitter.submitQuestionResults(questionResults, it.rule)
            }
        }
    }

}
