/*
 * Signature field that captures both the drawn image and its touch points. In init the drawing
 * view receives the field's disclaimer and the task id. The drawing's signature state decides both
 * whether the field is empty and whether value() produces data.
 */
package com.galvoria.client.ui.form.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.databinding.FormSignatureTouchpointsBinding
import com.galvoria.client.ui.form.FormArguments
import evlaria.actions.FormSignatureData
import evlaria.models.configuration.forms.FormField

class FormSignatureTouchPointsView(
    context: Context,
    formField: FormField,
    args: FormArguments
) : BaseFormView<FormSignatureData>(formField, args) {
    private val binding = FormSignatureTouchpointsBinding.inflate(LayoutInflater.from(context))
    private val root = binding.root
    override val view: LinearLayout
        get() = root

    override fun init(lifecycleOwner: LifecycleOwner) {
        binding.drawing.setDisclaimer(formField.disclaimer, args.taskId)
    }

    override fun isEmpty(): Boolean = !binding.drawing.hasSignature()

    override fun value(): FormSignatureData? =
        if(!isEmpty()) {
            // Built only when a signature exists. The !! assumes getBitmap is non-null whenever
            // hasSignature is true, and throws NullPointerException otherwise.
            FormSignatureData(binding.drawing.getBitmap()!!, binding.drawing.getFormattedTouchPoints())
        }else{
            null
        }

    override fun setTitle(title: CharSequence) {
        binding.formTitle.title.text = title
    }

    override fun showError(error: CharSequence?) {
        binding.formTitle.title.error = error
    }
}
