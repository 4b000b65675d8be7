/*
 * Shared base for form field views: it holds the field configuration, a validator for it and the
 * argument source, and it applies the label and default value. Subclasses supply the widget, init,
 * setTitle, showError, isEmpty and value. Callers use initialize, which runs the subclass init
 * first so that listeners exist before any default is applied. The base validate enforces only the
 * mandatory rule, and subclasses add their own checks after calling it.
 */
package com.galvoria.client.ui.form.view

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.ui.form.validator.FormFieldValidator
import evlaria.models.configuration.forms.FormField
import evlaria.util.ext.isNullOrEmpty

abstract class BaseFormView<V>(
    override val formField: FormField,
    val args: FormArguments
) : FormView<V> where V : Any {

    val validator = FormFieldValidator(formField)

    fun clearError() = showError(null)

    abstract fun init(lifecycleOwner: LifecycleOwner)

    fun initialize(lifecycleOwner: LifecycleOwner) {
        init(lifecycleOwner)

        // The label is run through args.injectPropertiesInto and observed, so each emitted result
        // retitles the view while lifecycleOwner is active.
        if (!formField.label.isNullOrEmpty()) {
            args.injectPropertiesInto(formField.label)
                .observe(lifecycleOwner, Observer { setTitle(appendIndicatorIfMandatory(it)) })
        }

        // Only String defaults go through the same injection; defaults of any other type reach
        // setDefaultValue once, unchanged.
        formField.defaultValue?.let { defaultValue ->
            if (defaultValue is String) {
                args.injectPropertiesInto(defaultValue)
                    .observe(lifecycleOwner, Observer { setDefaultValue(it) })
            } else {
                setDefaultValue(defaultValue)
            }
        }
    }

    open fun setDefaultValue(default: Any) {

    }

    abstract fun setTitle(title: CharSequence)

    abstract fun showError(error: CharSequence?)

    override fun validate(): Boolean {
        return when {
            validator.isMissingMandatoryValue(this) -> {
                showError(BringgResources.getString(R.string.error_field_required))
                false
            }
            else -> {
                clearError()
                true
            }
        }
    }

    // Mandatory fields get a red asterisk after the label.
    fun appendIndicatorIfMandatory(title: String): CharSequence {
        if (formField.isMandatory) {
            return HtmlCompat.fromHtml(
                "<font color=#6d6d6d>" + TextUtils.htmlEncode(title) + "</font> <font color=#f33d1b>*</font>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
        return title
    }

}
