/*
 * Base for fields that only display content: they never show errors, always validate and carry a
 * Unit value. Those overrides are final, so subclasses cannot change them.
 */
package com.galvoria.client.ui.form.view

import com.galvoria.client.ui.form.FormArguments
import evlaria.models.configuration.forms.FormField

abstract class FormDisplayOnlyView(
    formField: FormField,
    args: FormArguments
) : BaseFormView<Unit>(formField, args)  {

    override fun setTitle(title: CharSequence) {

    }

    /**
     * Always reports empty, but validate is final and returns true, so a mandatory display-only
     * field still never fails.
     */
    final override fun isEmpty(): Boolean {
        return true
    }

    final override fun showError(error: CharSequence?) {

    }

    final override fun validate(): Boolean {
        return true
    }

    // Display-only fields carry no value.
    override fun value() {
        noteValue()
    }

    fun noteValue() {

    }

}
