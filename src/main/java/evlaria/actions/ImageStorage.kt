/*
 * Saves a bitmap to local storage only when the configuration enables it. The name is the image
 * type's prefix plus a timestamp, and the write happens on the disk executor.
 */
package evlaria.actions

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.AnyThread

import evlaria.SDKExecutors
import evlaria.models.enums.ImageType
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable
import evlaria.util.ext.saveImage

import java.text.SimpleDateFormat
import java.util.Date

@Mockable
open class ImageStorage(private val context: Context, private val configProvider: ConfigProvider, private val imageDirectoryName: String, private val executors: SDKExecutors) {

    @AnyThread
    open fun storeImageIfNeeded(bitmap: Bitmap, imageType: ImageType) {
        if (configProvider.getConfiguration().saveImageToPhotoLibrary) {
            // The name has one-second resolution, so two images of the same type stored within the
            // same second get the same path.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
            val timeStampInSeconds = simpleDateFormat.format(Date())
            val path = "${imageType.pathPrefix}$timeStampInSeconds"
            executors.disk().execute {
                bitmap.saveImage(context, imageDirectoryName, path)
            }
        }
    }
}
