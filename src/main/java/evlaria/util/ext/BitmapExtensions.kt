/*
 * Adds Bitmap helpers: an emptiness check, a colour swap that returns a new bitmap, and saveImage,
 * which writes a quality-100 JPEG under Pictures/<directory> and returns its MediaStore Uri or
 * null. On API 29 and up it inserts a pending MediaStore row, streams into it, then clears the
 * pending flag; below that it writes the file directly and then registers it with a MediaStore
 * insert.
 */
@file:JvmName("BitmapExtensions")

package evlaria.util.ext

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream

import kotlin.jvm.JvmOverloads

/**
 * True when the byte size, height or width is zero or negative.
 */
fun Bitmap.isEmpty(): Boolean =
    this.allocationByteCount <= 0 || this.height <= 0 || this.width <= 0

/**
 * Matches whole ARGB ints exactly, so a colour that differs only in alpha is left alone; the
 * receiver itself is not modified.
 */
fun Bitmap.replaceColor(from: Int, target: Int): Bitmap {
    val width = this.width
    val height = this.height
    // Holds one Int per pixel, row by row with stride width; a 4x3 bitmap gives 12 entries.
    val pixels = IntArray(width * height)
    this.getPixels(pixels, 0, width, 0, 0, width, height)

    for (i in pixels.indices) {
        if (pixels[i] == from) {
            pixels[i] = target
        }
    }
    val bmp = Bitmap.createBitmap(width, height, this.config)
    bmp.setPixels(pixels, 0, width, 0, 0, width, height)
    return bmp
}

@JvmOverloads
fun Bitmap.saveImage(
    context: Context,
    directory: String,
    filename: String = System.currentTimeMillis().toString()
): Uri? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // put current time
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(
            MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + directory
        )
        // instantly make file pending
        values.put(MediaStore.Images.Media.IS_PENDING, 1)

        // A null Uri skips the write and is returned as null.
        val uri: Uri? =
            context.contentResolver.insert(
                MediaStore.Images.Media.getContentUri("external_primary"),
                values
            )
        uri?.let {
            // If no stream opens, nothing is compressed, but the row is still taken out of
            // pending.
            context.contentResolver.openOutputStream(uri)?.use { stream ->
                compress(Bitmap.CompressFormat.JPEG, 100, stream)
            }
            // release
            values.clear()
            // values was cleared just above, so this update changes only IS_PENDING.
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            context.contentResolver.update(uri, values, null, null)
        }
        uri
    } else {
        val outputDir =
            File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}${directory}");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The .jpg suffix is added only on this path; on the Q path DISPLAY_NAME is the bare
        // filename.
        val imageFile = File(outputDir, "$filename.jpg");
        FileOutputStream(imageFile).use { stream ->
            compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }

        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.MediaColumns.DATA, imageFile.absolutePath)
        }
        context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
    }
}
