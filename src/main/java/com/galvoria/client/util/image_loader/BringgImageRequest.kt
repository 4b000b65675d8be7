/*
 * Read-only bundle of the options gathered by ImageRequest and passed to BringgImageLoader.load
 * with the target view; ImageRequest fills exactly one of uri and url.
 */
package com.galvoria.client.util.image_loader

import android.graphics.Bitmap
import android.net.Uri
import android.view.View

data class BringgImageRequest(
    val uri: Uri?,
    val url: String?,
    val tag: String?,
    val progressView: View?,
    val transform: ImageTransform?,
    val placeholderDrawableResId: Int,
    val errorDrawableResId: Int,
    val targetWidthResId: Int,
    val targetHeightResId: Int,
    val requestedImageSize: Int,
    val centerInside: Boolean,
    val placeholderBitmap: Bitmap?
)
