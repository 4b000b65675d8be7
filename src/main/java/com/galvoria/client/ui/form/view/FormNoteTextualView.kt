/*
 * Renders a read-only form section that lists notes. init inflates one label row per note into the
 * notes container, and setTitle reveals and fills the section header. It extends
 * FormDisplayOnlyView, so it shows data but collects no value.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormLabelBinding
import com.galvoria.client.databinding.FormNotesTextBinding
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.setHtmlText
import com.galvoria.client.util.ext.show
import evlaria.models.configuration.forms.FormField

class FormNoteTextualView(
    context: Context,
    formField: FormField,
    args: FormArguments,
    private val notes: List<NoteUiModel>,
) : FormDisplayOnlyView(formField, args) {
    private val binding = FormNotesTextBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root
    override val view: LinearLayout
        get() = root

    override fun init(lifecycleOwner: LifecycleOwner) {
        // Rows are appended in list order, and an empty notes list leaves the container with no
        // rows.
        notes.forEach { note ->
            val labelItemBinding = FormLabelBinding.inflate(LayoutInflater.from(root.context))
            // The note body goes through setHtmlText, while the note title is set as plain text.
            labelItemBinding.label.setHtmlText(note.text)
            labelItemBinding.title.title.text = note.title

            binding.notes.addView(labelItemBinding.root)
        }
    }

    override fun setTitle(title: CharSequence) {
        binding.title.title.apply {
            show()
            text = title
        }
    }
}
