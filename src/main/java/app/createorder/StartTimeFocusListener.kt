/*
 * Each time the start-time field gains focus, the fragment's time picker opens with the start-time
 * window hint as its title.
 */
package app.createorder

import android.view.View
import android.widget.EditText
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.create_order.CreateOrderFragment

class StartTimeFocusListener(
    private val fragment: CreateOrderFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // view must be a non-null EditText, or the cast throws.
            fragment.showTimePicker(
                BringgResources.getString(R.string.edit_task_hint_start_time_window),
                view as EditText
            )
        }
    }
}
