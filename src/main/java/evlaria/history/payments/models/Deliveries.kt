/*
 * Delivery pay line read by Gson: a whole-number amount, a rate and a total, all kept exactly as
 * sent.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Deliveries(
    @SerializedName("amount") val amount: Int,
    @SerializedName("rate") val rate: Float,
    @SerializedName("total") val total: Float
)
