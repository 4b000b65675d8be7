/*
 * Starts a customer lookup by ID when the ID field loses focus.
 */
package app.createorder

import android.view.View
import com.galvoria.client.databinding.EditOrderDetailsBinding
import com.galvoria.client.ui.create_order.CreateOrderFragment

class CustomerIdFocusListener(
    private val binding: EditOrderDetailsBinding,
    private val fragment: CreateOrderFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val id = binding.customerId.text.toString()
        // The search runs only on focus loss with non-empty text, so entering the field or leaving
        // it blank starts no lookup.
        if(!hasFocus && id.isNotEmpty()) {
            fragment.searchCustomerById(id)
        }
    }
}
