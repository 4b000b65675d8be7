/*
 * Sets the view's title to each emitted title after running it through appendIndicatorIfMandatory.
 */
package form.binders

import androidx.lifecycle.Observer
import com.galvoria.client.ui.form.view.BaseFormView

class TitleObserver(private val view: BaseFormView<*>) : Observer<String> {
    override fun onChanged(title: String) { view.setTitle(view.appendIndicatorIfMandatory(title)) }
}
