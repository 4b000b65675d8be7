/*
 * Uploads a filled-in form on the network executor: signatures first, then decoded photos, then
 * the field values, then the done-questions. Each finished step is reported as a Progress count on
 * a LiveData, and Success is posted at the end. Subclasses choose where each piece goes by
 * implementing the three abstract submit methods, and all of these run on the network thread. The
 * step counter is never reset, so a second submit on the same instance starts from the count the
 * first one left.
 */
package evlaria.actions

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.SDKExecutors
import evlaria.content.ResultCallback
import evlaria.driver.model.result.NoteResult
import evlaria.logging.BringgLog
import evlaria.models.QuestionResult
import evlaria.models.configuration.forms.FormField
import evlaria.models.enums.ImageType
import evlaria.util.ext.isEmpty

abstract class FormSubmitter(private val formData: FormData,
                             private val sdkExecutors: SDKExecutors) {

    /**
     * One step per photo URI, one per signature and one for the values; for example, image groups
     * holding 2 and 1 URIs plus one signature give 3 + 1 + 1 = 5.
     */
    private val totalSteps = formData.images.values.sumBy { it.images.size } + formData.signatures.size + VALUES_STEP_AMOUNT
    private var completedSteps: Int = 0

    @UiThread
    fun submit(contentResolver: ContentResolver): LiveData<FormSubmissionResult> {
        // The LiveData starts at Progress(0, totalSteps), so an observer sees the total before the
        // background work begins; it is returned at once and later filled from the network thread
        // via postValue.
        val liveData = MutableLiveData<FormSubmissionResult>(FormSubmissionResult.Progress(0, totalSteps))

        sdkExecutors.network().execute {
            processSignatures(liveData)
            processPhotos(contentResolver, liveData)
            processValues()
            submitDoneQuestions(formData.questionResults)
            onFormSubmitted(liveData)
        }



        return liveData
    }

    private fun onFormSubmitted(data: MutableLiveData<FormSubmissionResult>) {
        // The values step is counted in totalSteps but processValues never reports it, so this
        // loop reports it, along with any other unreported step, until the last Progress equals
        // totalSteps before Success is posted.
        while(completedSteps < totalSteps) {
            reportProgress(data)
        }
        data.postValue(FormSubmissionResult.Success)
    }

    private fun processPhotos(contentResolver: ContentResolver, data: MutableLiveData<FormSubmissionResult>) {
        for ((key, value) in formData.images) {
            for (uriString in value.images) {
                // Progress is counted before decoding, so a URI that fails to decode still uses up
                // its step.
                reportProgress(data)
                val bitmap = try {
                    // ImageDecoder exists only from API 28; older devices fall back to the
                    // deprecated MediaStore call.
                    if (Build.VERSION.SDK_INT >= 28) {
                        ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, uriString))
                    } else @Suppress("DEPRECATION") {
                        MediaStore.Images.Media.getBitmap(contentResolver, uriString)
                    }
                } catch (e: Exception) {
                    BringgLog.nonFatal(TAG, "uploadImages: error getting image from uri [$uriString]", e)
                    null
                }

                if (bitmap != null) {
                    submitImage(bitmap, ImageType.PHOTO, uriString.path, key, null, object : ResultCallback<NoteResult> {
                        override fun onResult(result: NoteResult) {
                            BringgLog.info(TAG, "got upload form photo result=$result")
                        }
                    })
                }
            }
        }
    }

    private fun processSignatures(data: MutableLiveData<FormSubmissionResult>) {
        for ((key, value) in formData.signatures) {
            val bitmap = value.bitmap
            val touchPoints = value.touchPoints
            // Progress is counted before the emptiness check, so skipped signatures still advance
            // it.
            reportProgress(data)
            if (bitmap.isEmpty()) {
                BringgLog.info(TAG, "skip non mandatory signature image with invalid bitmap, allocationByteCount=${bitmap.allocationByteCount}, size=${bitmap.width}x${bitmap.height}")
                continue
            }

            submitImage(bitmap, ImageType.SIGNATURE, null, key, touchPoints, object : ResultCallback<NoteResult> {
                override fun onResult(result: NoteResult) {
                    BringgLog.info(TAG, "got upload form signature result=$result")
                }
            })
        }
    }

    private fun processValues() {
        // Drops fields whose control is excluded from the data report and re-keys the rest by each
        // field's key string; if two fields share that string, only one value survives.
        val values = formData.values.entries.associateBy({ it.key }) { it.value }
                .filterKeys { it.control.shouldBeIncludedInDataReport() }
                .mapKeys { it.key.key }
        submitValues(values)
    }

    abstract fun submitValues(values: Map<String, Any?>)

    abstract fun submitImage(bitmap: Bitmap,
                             imageType: ImageType,
                             imagePath: String?,
                             formField: FormField,
                             note: String?,
                             callback: ResultCallback<NoteResult>)


    abstract fun submitDoneQuestions(questionResults: List<QuestionResult>)


    fun reportProgress(data: MutableLiveData<FormSubmissionResult>) {
        data.postValue(FormSubmissionResult.Progress(++completedSteps, totalSteps))
    }

    companion object {
        private const val TAG = "FormSubmitter"
        private const val VALUES_STEP_AMOUNT = 1
    }

}
