/*
 * One period's pay read by Gson: an overall total plus optional breakdown lines, each null when
 * its JSON key is absent.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Payments(
    @SerializedName("total") val total: Float,
    @SerializedName("deliveries") val deliveries: Deliveries?,
    @SerializedName("kilometers") val kilometers: Kilometers?,
    @SerializedName("returned_orders") val returnedOrders: ReturnedOrders?,
    @SerializedName("tips") val tips: Tips?,
    @SerializedName("hours") val hours: Hours?,
    @SerializedName("minutes") val minutes: Minutes?
)
