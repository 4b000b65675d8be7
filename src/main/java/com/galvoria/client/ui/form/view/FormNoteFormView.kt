/*
 * Shows note forms as read-only cards. init inflates one card per FormNotesUiModel, in list order,
 * and appends it to the notes container. setTitle makes the title view visible before setting its
 * text.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormNoteFormCardBinding
import com.galvoria.client.databinding.FormNotesFormBinding
import com.galvoria.client.models.note.FormNotesUiModel
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.show
import evlaria.models.configuration.forms.FormField

class FormNoteFormView internal constructor(
        context: Context,
        formField: FormField,
        args: FormArguments,
        private val notes: List<FormNotesUiModel>
) : FormDisplayOnlyView(formField, args) {

    private val binding = FormNotesFormBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root

    override fun init(lifecycleOwner: LifecycleOwner) {
        // Each card gets the field's preview formFieldKeys, or null when the field has no
        // previewData, and an empty notes list adds no cards. Calling init a second time appends a
        // second set of cards.
        notes.forEach { note ->
            binding.notes.addView(FormNoteFormCardBinding.inflate(LayoutInflater.from(view.context))
            .apply {
                formView.setFormNote(note, formField.previewData?.formFieldKeys)
            }.root)
        }
    }

    override val view: LinearLayout
        get() = root

    override fun setTitle(title: CharSequence) {
        binding.title.title.run {
            show()
            text = title
        }
    }
}
