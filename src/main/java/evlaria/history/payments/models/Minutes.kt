/*
 * Minutes pay line read by Gson, shaped like the hours line: an Int amount with a Float rate and
 * total.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Minutes(
    @SerializedName("amount") val amount: Int,
    @SerializedName("rate") val rate: Float,
    @SerializedName("total") val total: Float
)
