/*
 * Opens the fragment's date picker, titled with the scheduled-date hint, each time the
 * scheduled-date field gains focus, and does nothing on focus loss.
 */
package app.createorder

import android.view.View
import android.widget.EditText
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.create_order.CreateOrderFragment

class ScheduledDateFocusListener(
    private val fragment: CreateOrderFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when {
            hasFocus -> {
                // The cast throws if view is null or is not an EditText.
                fragment.showDatePicker(
                    BringgResources.getString(R.string.edit_task_hint_scheduled_date),
                    view as EditText
                )
            }
        }
    }
}
