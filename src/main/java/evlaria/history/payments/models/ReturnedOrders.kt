/*
 * Gson-mapped model that reads the JSON keys amount, rate and total.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class ReturnedOrders(
    @SerializedName("amount") val amount: Int, @SerializedName("rate") val rate: Float, @SerializedName("total")
    val total: Float
)
