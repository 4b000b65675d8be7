/*
 * Ignores emitted values; every change resets the label title to the fixed construction-time text.
 */
package form.binders

import androidx.lifecycle.Observer
import com.galvoria.client.ui.form.view.FormLabel

class FixedTitleObserver(private val label: FormLabel, private val text: String) : Observer<String> {
    override fun onChanged(value: String?) { label.binding.title.title.setText(text) }
}
