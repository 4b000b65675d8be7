package form.listeners

import android.view.View
import com.galvoria.client.ui.form.FormFragment
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.configuration.forms.Form

/**
 * Click listener that initiates form submission when the submit button is tapped.
 *
 * Hides the keyboard before attempting to submit.
 *
 * @param fragment the host [FormFragment]
 * @param form the form definition to submit
 */
class FormSubmitClickListener(
    private val fragment: FormFragment,
    private val form: Form,
) : View.OnClickListener {

    /**
     * Hides the keyboard first so the submission result is not obscured by it.
     */
    override fun onClick(view: View) {
        view.hideKeyboard()
        // Submission goes through the fragment, which owns the outcome.
        fragment.attemptSubmit(form)
    }
}
