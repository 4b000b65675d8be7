package app.createorder

import android.view.View
import com.galvoria.client.ui.create_order.CreateOrderFragment
import evlaria.util.Utils

class CustomerEmailFocusListener(val fragment: CreateOrderFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val email = fragment.binding!!.editOrderDetails.customerEmail.text.toString()
        if (!hasFocus && Utils.isEmailValid(email)) {
            fragment.searchCustomerByEmail(email)
        }
        // This runs on every focus change, gained or lost, and fills an empty field with the
        // last waypoint's email, if there is one.
        if (email.isEmpty()) {
            fragment.binding!!.editOrderDetails.customerEmail.setText(fragment.lastWayPoint?.email)
        }
    }
}
