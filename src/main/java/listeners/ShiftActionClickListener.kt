/*
 * Forwards a click to the drawer's view model, which decides whether the shift starts or ends.
 */
package listeners

import android.content.Context
import android.view.View
import com.galvoria.client.ui.drawer.DriverNavigationView

/**
 * Start/end shift button in the drawer header: asks to switch the shift state.
 */
class ShiftActionClickListener(private val view: DriverNavigationView, context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        view.viewModel.onSwitchShiftStateClick()
    }
}
