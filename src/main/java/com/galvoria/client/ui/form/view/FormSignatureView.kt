/*
 * Signature field that returns only the drawn bitmap, with emptiness taken from the drawing view's
 * signature state. init hands the drawing view the field's disclaimer and the task id.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormSignatureBinding
import com.galvoria.client.ui.form.FormArguments
import evlaria.actions.FormSignatureData
import evlaria.models.configuration.forms.FormField

class FormSignatureView(context: Context, formField: FormField, args: FormArguments) :
    BaseFormView<FormSignatureData>(formField, args) {
    private val binding = FormSignatureBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root
    override val view: LinearLayout
        get() = root

    override fun init(lifecycleOwner: LifecycleOwner) {
        binding.drawing.setDisclaimer(formField.disclaimer, args.taskId)
    }

    override fun isEmpty(): Boolean = !binding.drawing.hasSignature()

    override fun value(): FormSignatureData? =
        isEmpty().takeIf { !it }?.let { FormSignatureData(binding.drawing.getBitmap()!!) }

    override fun setTitle(title: CharSequence) {
        binding.formTitle.title.text = title
    }

    override fun showError(error: CharSequence?) {
        binding.formTitle.title.error = error
    }
}
