/*
 * Collects photos for a form field. A FormPhotoView holds the chosen image ids, and value resolves
 * those ids through MediaStore into file URIs wrapped in a FormImageData. Tapping add hides the
 * keyboard and asks the presenter to open the camera, passing a FormCameraResultReceiver that
 * later adds the returned ids to the view. Tapping an existing image resolves its URI and asks the
 * presenter to show it. init has to run before any clicks arrive, because it is what registers
 * this object as the view's listener.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.MediaStore
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.ui.Views.CameraControlView
import com.galvoria.client.ui.Views.FormPhotoView
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.actions.FormImageData
import evlaria.models.configuration.forms.FormField
import java.io.File

class FormFieldPhotoView internal constructor(
        context: Context,
        formField: FormField,
        args: FormArguments,
        private val presenter: FormViewPresenter
) : BaseFormView<FormImageData>(formField, args), FormPhotoView.FormPhotoViewListener {

    private val photoView = com.galvoria.client.ui.Views.FormPhotoView(context)
    private val contentResolver = context.contentResolver

    /**
     * Looks up the file path stored in the DATA column for one MediaStore image id and turns it
     * into a file URI, returning null when the query yields no cursor or no matching row.
     */
    private fun queryImageUri(imageId: Int): Uri? {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selection = MediaStore.Images.Media._ID + "=?"
        val selectionArgs = arrayOf(imageId.toString())
        val sortOrder = MediaStore.Images.Media.DATA

        contentResolver.query(uri, projection, selection, selectionArgs, sortOrder).use { cursor ->
            cursor ?: return null

            val column = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            return if (cursor.moveToFirst()) Uri.fromFile(File(cursor.getString(column))) else null
        }
    }

    override val view: FormPhotoView
        get() = photoView

    override fun init(lifecycleOwner: LifecycleOwner) {
        view.setFormPhotoViewListener(this)
    }

    override fun isEmpty() = view.getImageIds().isEmpty()

    override fun setTitle(title: CharSequence) {
        view.setTitle(title)
    }

    override fun showError(error: CharSequence?) {
        view.setError(error)
    }

    /**
     * Ids whose lookup returns null are dropped by mapNotNull, so the FormImageData can hold fewer
     * URIs than the view has ids.
     */
    override fun value() = view.getImageIds()
            .mapNotNull(::queryImageUri)
            .let(::FormImageData)

    override fun onAddImageClicked(context: Context) {
        view.hideKeyboard()
        presenter.showCamera(FormCameraResultReceiver())
    }

    override fun onImageClicked(context: Context, imageId: Int) {
        queryImageUri(imageId)?.let(presenter::show)
    }

    /**
     * It is built with a null handler, so onReceiveResult runs on the thread that delivers the
     * result rather than being posted to a Looper.
     */
    inner class FormCameraResultReceiver : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {
                // RESULT_CODE_IMAGES_SELECTED carries a list of image ids; an absent or empty list
                // adds nothing.
                CameraControlView.RESULT_CODE_IMAGES_SELECTED -> {
                    with(resultData) {
                        getIntegerArrayList("extra_image_ids")
                    }?.let {
                        if (it.isNotEmpty())
                            view.addImages(it)
                    }
                }
                // RESULT_CODE_IMAGE_SELECTED carries a single id; NO_VALID_IMAGE_ID marks a
                // missing extra and is skipped.
                CameraControlView.RESULT_CODE_IMAGE_SELECTED -> {
                    with(resultData) {
                        getInt("extra_image_id", CameraControlView.NO_VALID_IMAGE_ID)
                    }.takeUnless { it == CameraControlView.NO_VALID_IMAGE_ID }
                            ?.let(view::addImage)
                }
            }
        }
    }
}
