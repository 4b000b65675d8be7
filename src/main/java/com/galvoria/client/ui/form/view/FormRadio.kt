/*
 * Single-choice form field backed by a RadioGroup built from the field's listValues. init adds one
 * button per option, and the checked button's text becomes the field value. setDefaultValue and
 * value() both map between option strings and button ids through list positions.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.radiobutton.MaterialRadioButton
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.FormRadioBinding
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.configuration.forms.FormField

class FormRadio(context: Context, formField: FormField, args: FormArguments) :
    BaseFormView<String>(formField, args) {
    private val binding = FormRadioBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root
    override val view: LinearLayout
        get() = root

    override fun init(lifecycleOwner: LifecycleOwner) {
        // Each option's position in the list doubles as its radio button id
        formField.listValues.forEachIndexed { index, label ->
            val radioButton = MaterialRadioButton(root.context)
            radioButton.text = label
            // Ids start at 0, which differs from View.NO_ID (-1), so a checked first option still
            // counts as filled in isEmpty.
            radioButton.id = index
            radioButton.buttonTintList = ColorManager.getColorStateList(root.context)

            binding.formRadio.addView(radioButton)
        }
    }

    override fun isEmpty(): Boolean = binding.formRadio.checkedRadioButtonId == View.NO_ID

    override fun setDefaultValue(default: Any) {
        (default as? String)?.let {
            val index = formField.listValues.indexOf(it)
            if (index >= 0) {
                // For listValues ["Yes", "No"] and the default "No", indexOf gives 1 and check(1)
                // selects the second button. An unlisted default gives -1, and nothing is checked.
                binding.formRadio.check(index)
                binding.formRadio.setOnCheckedChangeListener(HideKeyboardOnCheck)
            }
        }
    }

    override fun value(): String? {
        val id = binding.formRadio.checkedRadioButtonId
        // With nothing checked the id is View.NO_ID, findViewById returns null and so the value is
        // null.
        val radioButton = binding.formRadio.findViewById<RadioButton>(id)
        return radioButton?.text?.toString()
    }

    override fun setTitle(title: CharSequence) {
        binding.formTitle.title.text = title
    }

    /**
     * The group shows no error of its own, so the error is placed on the first option. With no
     * options the cast yields null and the error is dropped.
     */
    override fun showError(error: CharSequence?) {
        (binding.formRadio.getChildAt(0) as? RadioButton)?.error = error
    }

    object HideKeyboardOnCheck : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            group.hideKeyboard()
        }
    }
}
