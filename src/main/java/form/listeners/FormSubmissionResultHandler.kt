package form.listeners

import com.galvoria.client.ui.form.FormFragment
import evlaria.actions.FormSubmissionResult

/**
 * Callback invoked when form submission completes.
 *
 * Forwards the result to the host fragment.
 *
 * @param fragment the host [FormFragment]
 */
class FormSubmissionResultHandler(
    private val fragment: FormFragment,
) : (FormSubmissionResult) -> Unit {

    /**
     * Only forwards the result; any handling of success or failure belongs to the fragment.
     */
    override fun invoke(result: FormSubmissionResult) {
        fragment.onFormSubmissionResult(result)
    }
}
