/*
 * Fluent builder for an image load: construct it with a Uri or a URL string, chain setters that
 * each store one option and return the same instance, then call into to hand everything to the
 * loader. Options never set keep their defaults of null, 0 or false. Nothing is loaded until into
 * runs, and each call to into builds a new request from the current field values, so one builder
 * can feed several views.
 */
package com.galvoria.client.util.image_loader

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.galvoria.client.util.BringgImageLoader

class ImageRequest {
    /**
     * The other source is set to null, so exactly one of uri and url is non-null.
     */
    constructor(uri: Uri) {
        this.uri = uri
        this.url = null
    }

    constructor(url: String) {
        this.url = url
        this.uri = null
    }

    private val uri: Uri?
    private val url: String?
    private var tag: String? = null
    private var progressView: View? = null
    private var transform: ImageTransform? = null
    /**
     * These resource ids stay 0 when their setter is never called.
     */
    @DrawableRes private var placeholderResId = 0
    @DrawableRes private var errorResId = 0
    @DimenRes private var targetWidthResId = 0
    @DimenRes private var targetHeightResId = 0
    private var requestedImageSize = 0
    private var centerInside = false
    private var placeholderBitmap: Bitmap? = null

    fun centerInside(centerInside: Boolean): ImageRequest {
        this.centerInside = centerInside
        return this
    }

    fun errorResId(@DrawableRes errorResId: Int): ImageRequest {
        this.errorResId = errorResId
        return this
    }

    fun into(imageView: ImageView) {
        // The loader instance is looked up from the ImageView's context at the moment into is
        // called.
        BringgImageLoader.getInstance(imageView.context).load(
            imageView,
            BringgImageRequest(
                uri = uri,
                url = url,
                tag = tag,
                progressView = progressView,
                transform = transform,
                placeholderDrawableResId = placeholderResId,
                errorDrawableResId = errorResId,
                targetWidthResId = targetWidthResId,
                targetHeightResId = targetHeightResId,
                requestedImageSize = requestedImageSize,
                centerInside = centerInside,
                placeholderBitmap = placeholderBitmap
            )
        )
    }

    /**
     * The bitmap is kept apart from placeholderResId; both are passed on and setting one does not
     * clear the other.
     */
    fun placeholder(bitmap: Bitmap): ImageRequest {
        placeholderBitmap = bitmap
        return this
    }

    fun placeholderResId(@DrawableRes placeholderResId: Int): ImageRequest {
        this.placeholderResId = placeholderResId
        return this
    }

    fun progressView(progressView: View): ImageRequest {
        this.progressView = progressView
        return this
    }

    fun requestedImageSize(requestedImageSize: Int): ImageRequest {
        this.requestedImageSize = requestedImageSize
        return this
    }

    /**
     * Takes dimension resource ids, not pixel values, and always sets width and height together.
     */
    fun size(@DimenRes targetWidthResId: Int, @DimenRes targetHeightResId: Int): ImageRequest {
        this.targetWidthResId = targetWidthResId
        this.targetHeightResId = targetHeightResId
        return this
    }

    fun tag(tag: String): ImageRequest {
        this.tag = tag
        return this
    }

    fun transform(transform: ImageTransform): ImageRequest {
        this.transform = transform
        return this
    }
}
