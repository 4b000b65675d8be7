/*
 * Gson fills three optional counts from snake_case JSON keys: orders offered, orders accepted and
 * delivery blocks.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class BlocksAndOrders(
    @SerializedName("orders_offered") val ordersOffered: Int?,
    @SerializedName("orders_accepted") val ordersAccepted: Int?,
    @SerializedName("delivery_blocks") val deliveryBlocks: Int?
)
