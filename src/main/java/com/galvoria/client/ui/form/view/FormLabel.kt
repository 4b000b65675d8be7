/*
 * Shows a read-only title and label for a form field, with templates taken from
 * FormFragmentLabelsMapper. Each template goes through args.injectPropertiesInto, and the result
 * is observed with the lifecycle owner, so the displayed text is replaced each time that result
 * emits. An empty template removes its view instead.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormLabelBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.ui.form.FormFragmentLabelsMapper.getLabel
import com.galvoria.client.ui.form.FormFragmentLabelsMapper.getLabelTitle
import com.galvoria.client.util.ext.remove
import evlaria.models.configuration.forms.FormField

class FormLabel internal constructor(context: Context, formField: FormField, args: FormArguments) : FormDisplayOnlyView(formField, args) {

    val binding = FormLabelBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root

    override fun init(lifecycleOwner: LifecycleOwner) {
        // title
        val titleTemplate = getLabelTitle(formField)
        if (titleTemplate.isEmpty()) {
            binding.title.title.remove()
        } else {
            args
                    .injectPropertiesInto(titleTemplate)
                    .observe(lifecycleOwner) { title -> binding.title.title.text = title ?: titleTemplate }
        }

        // label
        val labelTemplate = getLabel(args, formField)
        if (labelTemplate.isNullOrEmpty()) {
            binding.label.remove()
        } else {
            args
                    .injectPropertiesInto(labelTemplate)
                    .observe(lifecycleOwner) { label -> binding.label.text = label }
        }
    }

    override val view: LinearLayout
        get() = root
}
