/*
 * Distance pay line read by Gson; unlike the other lines, its amount is a Float, so fractional
 * kilometers fit.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Kilometers(
    @SerializedName("amount") val amount: Float,
    @SerializedName("rate") val rate: Float,
    @SerializedName("total") val total: Float
)
