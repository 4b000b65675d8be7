/*
 * Opens the fragment's time picker, titled with the end-time window hint, each time the end-time
 * field gains focus.
 */
package app.createorder

import android.view.View
import android.widget.EditText
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.create_order.CreateOrderFragment

class EndTimeFocusListener(
    private val fragment: CreateOrderFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // The cast throws if view is null or is not an EditText.
            fragment.showTimePicker(
                BringgResources.getString(R.string.edit_task_hint_end_time_window),
                view as EditText
            )
        }
    }
}
