/*
 * Hours pay line read by Gson, with a whole-number amount; the total is stored as given, not
 * computed.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Hours(
    @SerializedName("amount") val amount: Int,
    @SerializedName("rate") val rate: Float,
    @SerializedName("total") val total: Float
)
