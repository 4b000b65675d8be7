/*
 * Receives the outcome of one customer request; both methods are meant to run on the main thread.
 */
package evlaria.content.customer

import androidx.annotation.MainThread
import evlaria.models.Customer

@MainThread
interface CustomerRequestCallback {

    @MainThread
    fun onCustomerRequestFailed()

    @MainThread
    fun onCustomerResult(customer: Customer)

}
