/*
 * Holds the RapidSOS enabled flag plus a phone number and SOS long-press duration read from a
 * nested data object.
 */
package evlaria.models.configuration

import evlaria.util.annotations.Mockable
import kotlin.jvm.JvmOverloads
import org.json.JSONObject

/**
 * RapidSOS configuration.
 */
@Mockable
class RapidSosConfig @JvmOverloads constructor(val isEnabled: Boolean = false, data: JSONObject = JSONObject()) {

    val phoneNumber: String
    val sosButtonPressDurationSeconds: Double

    init {
        this.phoneNumber = data.optString("phone")
        this.sosButtonPressDurationSeconds = data.optDouble("sos_button_long_press_duration", 5.0)
    }

    /**
     * A null json gives a disabled config with empty data, so the phone becomes empty and the
     * duration 5.0.
     */
    constructor(json: JSONObject?) : this(json?.optBoolean("enabled") ?: false, json?.optJSONObject("data") ?: JSONObject())

}
