package evlaria.content.customer

import androidx.lifecycle.LiveData
import evlaria.util.annotations.Mockable

/**
 * An interface that exposes *Customer* related actions
 */
@Mockable
interface CustomerActions {

    /**
     * May be called to create a new Customer.
     */
    fun createCustomer(request: CreateCustomerRequest): LiveData<CustomerActionResult>

    /**
     * May be called to search Customer by E-mail.
     */
    fun searchCustomerByEmail(email: String): LiveData<CustomerActionResult>

    /**
     * May be called to search Customer by Customer ID
     */
    fun searchCustomerById(customerId: String): LiveData<CustomerActionResult>

    /**
     * May be called to search Customer by Phone
     */
    fun searchCustomerByPhone(phone: String): LiveData<CustomerActionResult>


}
