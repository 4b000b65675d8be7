/*
 * Passes each selected timestamp straight to the date form view.
 */
package form.binders

import com.galvoria.client.ui.form.view.FormDateView

class DateSelectionHandler(private val view: FormDateView) : (Long) -> Unit {
    override fun invoke(timestamp: Long) { view.onDateSelected(timestamp) }
}
