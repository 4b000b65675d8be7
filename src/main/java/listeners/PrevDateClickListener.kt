/*
 * Click listener that forwards the click to the fragment's presenter through onPrevClick; the view
 * is not used.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.history.payments.PaymentsFragment

/**
 * "Previous" arrow of the earnings screen: moves to the previous period.
 */
class PrevDateClickListener(private val fragment: PaymentsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter.onPrevClick()
    }
}
