/*
 * Renders a free-text or numeric form field as a Material text input. init picks the keyboard
 * input type from the field type and disables editing when the field is marked disabled. validate
 * adds a validator check on top of the base validation, and on either failure it brings the
 * keyboard up; a validator failure also shows an error message.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputLayout
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FormEditTextBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.getText
import com.galvoria.client.util.ext.showKeyboard
import evlaria.models.configuration.forms.FormField
import evlaria.models.configuration.forms.FormFieldType

class FormInputView internal constructor(context: Context, formField: FormField, args: FormArguments) : BaseFormView<String>(formField, args) {

    private val layout = FormEditTextBinding.inflate(LayoutInflater.from(context)).root

    override fun init(lifecycleOwner: LifecycleOwner) {
        view.applyThemeColor()

        view.editText?.run {
            // Only TEXT and NUMBER change the input type; any other field type keeps the layout's
            // own setting.
            when {
                formField.type === FormFieldType.TEXT -> inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                formField.type === FormFieldType.NUMBER -> inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }
        view.editText?.isEnabled = !formField.disabled
    }

    override val view: TextInputLayout
        get() = layout

    override fun validate(): Boolean = when {
        // When base validation fails, the result is false and the keyboard is shown.
        !super.validate() -> false.apply { view.showKeyboard() }
        // This branch runs only after base validation passed; a rejected value shows the field's
        // regexErrorMessage, or the generic invalid-input string when that message is empty.
        !validator.isValid(value()) -> false.apply {
            val error = formField.regexErrorMessage.takeIf(String::isNotEmpty)
                    ?: BringgResources.getString(R.string.dynamic_form_error_invalid_input)
            showError(error)
            view.showKeyboard()
        }
        else -> true
    }

    override fun isEmpty() = value().isBlank()

    override fun setDefaultValue(default: Any) {
        (default as? String)?.let { view.editText?.setText(it) }
    }

    override fun setTitle(title: CharSequence) {
        view.hint = title
    }

    override fun value(): String = view.getText()

    override fun showError(error: CharSequence?) {
        view.error = error
    }
}
