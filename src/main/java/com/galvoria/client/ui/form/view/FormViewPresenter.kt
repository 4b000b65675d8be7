/*
 * Three display requests a form view makes of its host; the camera's answer comes back through the
 * given ResultReceiver.
 */
package com.galvoria.client.ui.form.view

import android.net.Uri
import android.os.ResultReceiver
import androidx.fragment.app.DialogFragment

/**
 * The screen that hosts the form views: shows an image, the camera or a dialog for them.
 */
interface FormViewPresenter {
    fun show(image: Uri)
    fun showCamera(resultReceiver: ResultReceiver)
    fun show(dialog: DialogFragment)
}
