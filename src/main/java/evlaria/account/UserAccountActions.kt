/*
 * Contract for reloading the user and uploading a profile bitmap, with upload results observed as
 * LiveData.
 */
package evlaria.account

import android.graphics.Bitmap

import androidx.lifecycle.LiveData

import evlaria.driver.model.result.ImageUploadResult

interface UserAccountActions {

    fun refreshUser()

    fun addProfileImage(bitmap: Bitmap): LiveData<ImageUploadResult>
}
