/*
 * Clears the error on the address input layout each time the field it watches gains focus, and
 * does nothing when focus is lost.
 */
package app.createorder

import android.view.View
import com.galvoria.client.databinding.EditOrderDetailsBinding
import com.galvoria.client.ui.create_order.CreateOrderFragment

class AddressFocusListener(
    private val binding: EditOrderDetailsBinding,
    private val fragment: CreateOrderFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when {
            hasFocus -> {
                fragment.clearError(binding.addressLayout)
            }
        }
    }
}
