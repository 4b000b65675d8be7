/*
 * Shows photo notes as a read-only form entry by handing the NoteUiModel list to a FormImagesView
 * during init, with setTitle forwarded to that same view.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.ui.Views.FormImagesView
import com.galvoria.client.ui.form.FormArguments
import evlaria.models.configuration.forms.FormField

class FormNoteImageView internal constructor(context: Context, formField: FormField, args: FormArguments, private val notes: List<NoteUiModel>) : FormDisplayOnlyView(formField, args) {

    private val imagesView = FormImagesView(context)

    override fun init(lifecycleOwner: LifecycleOwner) {
        view.setPhotoNotes(notes)
    }

    override val view: FormImagesView
        get() = imagesView

    override fun setTitle(title: CharSequence) {
        view.setTitle(title)
    }
}
