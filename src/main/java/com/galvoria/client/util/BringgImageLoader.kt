/*
 * Wraps one Picasso instance that loads images into ImageViews as described by a
 * BringgImageRequest. load picks a source: a URI, a valid URL, or a placeholder resource for
 * avatar-style paths. It then applies placeholder, sizing, scaling, error image, circle transform
 * and tag. It passes a callback that hides the progress view on success, or logs the error and
 * shows the fallback on failure. Load failures also reach ActionMonitor as non-fatal errors
 * through the builder's listener.
 */
package com.galvoria.client.util

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.galvoria.client.R
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.image_loader.BringgImageRequest
import com.galvoria.client.util.image_loader.ImageTransform
import com.galvoria.client.util.ui.custom_views.CircleTransform
import com.galvoria.client.util.ui.toasts.ToastUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

class BringgImageLoader private constructor(context: Context) {

    /**
     * The constructor is private, so instances come only through SingletonHolder given a Context.
     */
    companion object : SingletonHolder<BringgImageLoader, Context>(::BringgImageLoader)

    private val picasso: Picasso = Picasso.Builder(context)
            .listener { _, _, exception -> ActionMonitor.getInstance().logNonFatal(exception) }
            .build()

    init {
        // setSingletonInstance throws if Picasso already has a singleton, for example if a second
        // loader is constructed. Otherwise it makes other Picasso singleton users share this
        // configured instance.
        Picasso.setSingletonInstance(picasso)
    }

    fun cancel(imageView: ImageView) {
        picasso.cancelRequest(imageView)
    }

    fun cancelTag(tag: String) {
        picasso.cancelTag(tag)
    }

    fun invalidate(uri: Uri) {
        picasso.invalidate(uri)
    }

    /**
     * Runs when no source is usable or loading fails. It hides the progress view and shows a toast
     * on its context, then shows the placeholder bitmap if one is set.
     */
    private fun showFallback(imageRequest: BringgImageRequest, imageView: ImageView) {
        val progressView = imageRequest.progressView
        if (progressView != null) {
            progressView.visibility = View.GONE
            ToastUtil.showToast(progressView.context, R.string.compress_image_failed, Toast.LENGTH_LONG)
        }
        if (imageRequest.placeholderBitmap != null) {
            imageView.setImageBitmap(imageRequest.placeholderBitmap)
        }
    }

    fun load(imageView: ImageView, imageRequest: BringgImageRequest) {
        // Cancelling first keeps an earlier request for a reused view from overwriting this image
        // later.
        picasso.cancelRequest(imageView)
        val url = imageRequest.url
        val uri = imageRequest.uri
        val placeholderDrawableResId = imageRequest.placeholderDrawableResId
        val requestCreator : RequestCreator
        // A non-null uri takes precedence over url, and url is used only when it passes
        // isValidUrl.
        if (uri != null || evlaria.util.Utils.isValidUrl(url)) {
            requestCreator = if (uri == null) picasso.load(url) else picasso.load(uri)
        } else if (placeholderDrawableResId != 0 && url != null && url.startsWith("/images/avatar")) {
            //if we have a fake url for an avatar image - it's probably a users avatar - we supply picasso with the resource id of that avatar
            requestCreator = picasso.load(placeholderDrawableResId)
        } else {
            // No request is made here, so the callback never runs and the fallback is shown
            // straight away.
            showFallback(imageRequest, imageView)
            return
        }
        val placeholder = imageRequest.placeholderDrawableResId
        if (placeholder != 0) {
            requestCreator.placeholder(placeholder)
        }
        if (imageRequest.placeholderBitmap != null) {
            imageView.setImageBitmap(imageRequest.placeholderBitmap)
        }
        val targetWidthResId = imageRequest.targetWidthResId
        val targetHeightResId = imageRequest.targetHeightResId
        // Both dimension resources give resizeDimen. Otherwise requestedImageSize > 0 gives a
        // square, for example 120 gives 120x120. Otherwise fit() sizes the image to the view's
        // measured bounds.
        if (targetWidthResId != 0 && targetHeightResId != 0) {
            requestCreator.resizeDimen(targetWidthResId, targetHeightResId)
        } else if (imageRequest.requestedImageSize > 0) {
            requestCreator.resize(imageRequest.requestedImageSize, imageRequest.requestedImageSize)
        } else {
            requestCreator.fit()
        }
        if (imageRequest.centerInside) {
            requestCreator.centerInside()
        }
        val errorDrawableId = imageRequest.errorDrawableResId
        if (errorDrawableId != 0) {
            requestCreator.error(errorDrawableId)
        }
        when (imageRequest.transform) {
            ImageTransform.CIRCLE -> requestCreator.transform(CircleTransform())
            else -> {}
        }
        val context = imageView.context
        val requestTag = imageRequest.tag
        if (requestTag != null) {
            requestCreator.tag(requestTag)
        } else {
            // Without a request tag, the tag is the view context's class name, so cancelTag with
            // that name cancels all of that screen's untagged loads.
            requestCreator.tag(context.javaClass.simpleName)
        }
        val callback = object : Callback {
            override fun onSuccess() {
                val progressView = imageRequest.progressView
                progressView?.let {
                    it.visibility = View.GONE
                }
            }

            override fun onError(e: Exception) {
                // Logs the uri when present, otherwise the url.
                val imageUrl = uri?.toString() ?: imageRequest.url
                ActionMonitor.getInstance().onError("ImageLoader", "error loading [$imageUrl], error=${e.message}")
                ActionMonitor.getInstance().logNonFatal(e)
                showFallback(imageRequest, imageView)
            }
        }

        requestCreator.into(imageView, callback)
    }
}
