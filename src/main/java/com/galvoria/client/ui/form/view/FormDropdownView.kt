/*
 * Presents a form field as a Material text input whose editable part is an AutoCompleteTextView
 * offering the field's listValues as choices. init attaches those choices, after which value reads
 * the current text back and isEmpty treats blank text as empty. setDefaultValue preselects a value
 * only when its string form matches one of the listed entries.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.galvoria.client.R
import com.galvoria.client.databinding.FormDropdownBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.getText
import evlaria.models.configuration.forms.FormField
import androidx.lifecycle.LifecycleOwner

class FormDropdownView internal constructor(context: Context, formField: FormField, args: FormArguments) : BaseFormView<String>(formField, args) {
    private val layout = FormDropdownBinding.inflate(LayoutInflater.from(context)).root

    override val view: TextInputLayout
        get() = layout

    override fun init(lifecycleOwner: LifecycleOwner) {
        view.applyThemeColor()

        val items = formField.listValues
        // Each entry of listValues is drawn with the form_dropdown_list_item row layout, and the
        // cast below expects the inflated layout's edit text to be an AutoCompleteTextView.
        val adapter = ArrayAdapter(view.context, R.layout.form_dropdown_list_item, items)
        (view.editText as AutoCompleteTextView).setAdapter(adapter)
    }

    override fun isEmpty() = value().isBlank()

    override fun setDefaultValue(default: Any) {
        if (formField.listValues.contains(default.toString()))
            (view.editText as AutoCompleteTextView).setText(default.toString(), false)
    }

    override fun setTitle(title: CharSequence) {
        view.hint = title
    }

    override fun value() = view.getText()

    override fun showError(error: CharSequence?) {
        view.error = error
    }
}
