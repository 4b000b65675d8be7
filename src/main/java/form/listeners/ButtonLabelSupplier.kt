/*
 * Looks up the default form button label string resource on each call.
 */
package form.listeners

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

object ButtonLabelSupplier : () -> String {
    override fun invoke(): String = BringgResources.getString(R.string.default_form_button_label)
}
