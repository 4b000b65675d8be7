/*
 * Copies each emitted string, including null, into the form label's text view.
 */
package form.binders

import androidx.lifecycle.Observer
import com.galvoria.client.ui.form.view.FormLabel

class LabelTextObserver(private val label: FormLabel) : Observer<String> {
    override fun onChanged(text: String?) { label.binding.label.text = text }
}
