/*
 * Click listener that forwards the click to the fragment's presenter through onNextClick; the view
 * is not used.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.history.payments.PaymentsFragment

/**
 * "Next" arrow of the earnings screen: moves to the next period.
 */
class NextDateClickListener(private val fragment: PaymentsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter.onNextClick()
    }
}
