/*
 * Gson-mapped model holding a single float from JSON key total.
 */
package evlaria.history.payments.models

import com.google.gson.annotations.SerializedName

data class Tips(@SerializedName("total") val total: Float)
