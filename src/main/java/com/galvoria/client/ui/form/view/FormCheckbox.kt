/*
 * Checkbox field whose value is its checked state as text. It counts as empty until the user
 * toggles it at least once.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormCheckboxBinding
import com.galvoria.client.ui.Views.BringgCheckBox
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.configuration.forms.FormField

class FormCheckbox(
    context: Context,
    formField: FormField,
    args: FormArguments
) : BaseFormView<String>(formField, args) {

    override val view: BringgCheckBox = FormCheckboxBinding.inflate(LayoutInflater.from(context)).root

    /**
     * Any toggle sets this flag and nothing clears it, so a mandatory checkbox passes once it has
     * been touched, even if it is unchecked again afterwards.
     */
    private var wasChecked = false

    override fun init(lifecycleOwner: LifecycleOwner) {
        // Setting a default through isChecked also fires this listener if it changes the state;
        // setDefaultValue puts wasChecked back after it, so only the user's toggles count.
        view.setOnCheckedChangeListener { _, _ ->
            view.hideKeyboard()
            wasChecked = true
        }
    }

    override fun setDefaultValue(default: Any) {
        val toggled = wasChecked
        (default as? Boolean)?.let { view.isChecked = it }
        wasChecked = toggled
    }

    override fun setTitle(title: CharSequence) {
        view.text = title
    }

    override fun isEmpty(): Boolean {
        return !wasChecked
    }

    override fun showError(error: CharSequence?) {
        view.error = error
    }

    /**
     * Returns "true" or "false". The mandatory check does not use this value; it uses the toggle
     * flag through isEmpty.
     */
    override fun value(): String {
        return view.isChecked.toString()
    }

}
