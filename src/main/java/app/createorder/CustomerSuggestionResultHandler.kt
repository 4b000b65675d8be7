/*
 * Serves as the customer suggestion dialog's result callback: a positive action copies the
 * customer details into the form.
 */
package app.createorder

import com.galvoria.client.ui.create_order.CreateOrderFragment
import com.galvoria.client.ui.fragments.CustomerSuggestionDialog

class CustomerSuggestionResultHandler(
    private val fragment: CreateOrderFragment,
    private val dialog: CustomerSuggestionDialog
) : (CustomerSuggestionDialog.DialogAction) -> Unit {

    override fun invoke(result: CustomerSuggestionDialog.DialogAction) {
        if (result === CustomerSuggestionDialog.DialogAction.BUTTON_POSITIVE) {
            fragment.fillCustomerDetails()
        }
        // The dialog is dismissed after every action, positive or not.
        dialog.dismiss()
    }
}
