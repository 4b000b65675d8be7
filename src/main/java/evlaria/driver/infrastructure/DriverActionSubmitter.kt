/*
 * Declares how driver actions are submitted. Notes and images report back through a
 * ResultCallback, while form creation returns LiveData that delivers a NoteResult.
 */
package evlaria.driver.infrastructure

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import evlaria.content.ResultCallback
import evlaria.driver.actions.DriverActionData
import evlaria.driver.model.result.NoteResult
import evlaria.models.enums.ImageType
import org.json.JSONObject

interface DriverActionSubmitter {
    fun submitNote(action: DriverActionData, noteText: String, callback: ResultCallback<NoteResult>)
    fun createForm(action: DriverActionData, content: JSONObject) : LiveData<NoteResult>
    /**
     * imageDeletionUri is nullable, so an image can be submitted without one.
     */
    fun submitImage(action: DriverActionData, imageType: ImageType, bitmap: Bitmap, imageDeletionUri: String?, callback: ResultCallback<NoteResult>)
}
