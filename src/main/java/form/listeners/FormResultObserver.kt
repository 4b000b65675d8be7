/*
 * Hands every observed form to the fragment for display through showForm.
 */
package form.listeners

import androidx.lifecycle.Observer
import com.galvoria.client.ui.form.FormFragment
import evlaria.models.configuration.forms.Form

class FormResultObserver(private val fragment: FormFragment) : Observer<Form> {
    override fun onChanged(form: Form) { fragment.showForm(form) }
}
