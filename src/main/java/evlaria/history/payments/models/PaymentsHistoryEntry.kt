/*
 * One history row: a start date, an optional end date, and optional payments and blocks-and-orders
 * sections.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class PaymentsHistoryEntry(
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String?,
    @SerializedName("payments") val payments: Payments?,
    @SerializedName("blocks_and_orders") val blocksAndOrders: BlocksAndOrders?
)
