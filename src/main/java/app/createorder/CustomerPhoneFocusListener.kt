/*
 * When the phone field loses focus holding text, the number is checked by the application before a
 * customer search by phone runs.
 */
package app.createorder

import android.view.View
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.create_order.CreateOrderFragment

class CustomerPhoneFocusListener(val fragment: CreateOrderFragment) : View.OnFocusChangeListener {


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The !! throws a NullPointerException if the fragment's binding is null when focus
        // changes.
        val phone = fragment.binding!!.editOrderDetails.customerPhone.text.toString()
        if (!hasFocus && phone.isNotEmpty()) {
            // The cast throws if the application object is not a BringgApp.
            val bringgApp = fragment.requireActivity().application as BringgApp
            if (bringgApp.isValidPhoneNumber(phone)) {
                fragment.searchCustomerByPhone(phone)
            }
        }
        // When the field is empty, it is filled on focus change with the last waypoint's phone.
        if (phone.isEmpty()) {
            fragment.binding!!.editOrderDetails.customerPhone.setText(fragment.lastWayPoint?.phone)
        }
    }
}
