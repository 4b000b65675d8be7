/*
 * Wraps a camera library picture result and exposes its raw bytes, bitmap decoding and file
 * writing. Results come back through Kotlin callbacks instead of the library's callback types.
 */
package com.galvoria.client.ui.camera

import android.graphics.Bitmap
import android.net.Uri
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import java.io.File

class CameraPicture(private val pictureResult: PictureResult) {

    val bytes: ByteArray
        get() = pictureResult.data

    fun toBitmap(callback: (bitmap: Bitmap?) -> Unit) {
        pictureResult.toBitmap { bitmap -> callback(bitmap) }
    }

    fun toFile(file: File, callback: ((file: File?) -> Unit)) {
        pictureResult.toFile(file) { f -> callback(f) }
    }

    /**
     * Writes the picture to the given file and reports a file URI, or null when the library hands
     * back no file.
     */
    fun toUri(file: File, callback: ((uri: Uri?) -> Unit)) {
        pictureResult.toFile(file, object : FileCallback {
            override fun onFileReady(file: File?) {
                if (file != null) {
                    callback(Uri.fromFile(file))
                } else {
                    callback(null)
                }
            }
        })
    }

    override fun toString(): String {
        return "Picture(size=${bytes.size}, dimensions=${pictureResult.size})"
    }
}
