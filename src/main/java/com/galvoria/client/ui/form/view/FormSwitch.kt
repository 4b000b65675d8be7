/*
 * Boolean form field shown as a switch, whose value is the checked state as the string "true" or
 * "false". Emptiness is tracked by the wasSwitched flag rather than by the checked state, so an
 * untouched switch stays empty even when a default has turned it on.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormSwitchBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.configuration.forms.FormField

class FormSwitch(
    context: Context,
    formField: FormField,
    args: FormArguments
) : BaseFormView<String>(formField, args) {
    private val binding = FormSwitchBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root
    override val view: LinearLayout
        get() = root

    // The field counts as filled only once the user has toggled the switch
    private var wasSwitched = false

    override fun init(lifecycleOwner: LifecycleOwner) {
        // A toggle marks the field as filled; setDefaultValue puts the flag back after its own.
        binding.switchButton.setOnCheckedChangeListener { buttonView, _ ->
            wasSwitched = true
            buttonView.hideKeyboard()
        }
    }

    override fun isEmpty(): Boolean = !wasSwitched

    override fun setDefaultValue(default: Any) {
        // Setting isChecked fires the listener when the state changes, so the flag is saved here
        // and restored afterwards. A configured default that is not a Boolean returns before
        // anything changes.
        val switched = wasSwitched
        binding.switchButton.isChecked = (formField.defaultValue as? Boolean) ?: return
        wasSwitched = switched
    }

    override fun value(): String = binding.switchButton.isChecked.toString()

    override fun setTitle(title: CharSequence) {
        binding.title.title.text = title
    }

    override fun showError(error: CharSequence?) {
        binding.switchButton.error = error
    }
}
