/*
 * The outcome of a customer action: either the Customer that was obtained, or an error code.
 */
package evlaria.content.customer

import evlaria.models.Customer

sealed class CustomerActionResult {
    data class Success(val customer: Customer) : CustomerActionResult()
    data class Error(val error: ErrorCode) : CustomerActionResult()

    enum class ErrorCode {
        CUSTOMER_NOT_FOUND
    }


}
