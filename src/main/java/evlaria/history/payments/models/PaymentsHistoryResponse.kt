/*
 * Top-level reply shape: an integer version and the list of history entries under the data key.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable

@Mockable
data class PaymentsHistoryResponse(
    @SerializedName("version") val version: Int,
    @SerializedName("data") val data: List<PaymentsHistoryEntry>
)
