/*
 * Contract every form field view meets: its Android view, field config, emptiness check, typed
 * value and validation.
 */
package com.galvoria.client.ui.form.view

import android.view.View
import evlaria.models.configuration.forms.FormField

interface FormView<V> {
    val view: View
    val formField: FormField
    fun isEmpty(): Boolean
    fun value(): V?
    fun validate(): Boolean
}
