/*
 * Reads geofence radii and the smart-alert flag from a JSON object once, at construction. A
 * missing or unconvertible key falls back to the companion defaults. The no-argument constructor
 * passes an empty object, so every value is a default. The interface getters only return these
 * stored fields.
 */
package evlaria.configuration

import org.json.JSONObject

class GeofenceConfig : GeofenceConfiguration {

    override val checkInGeofenceRadius: Int
        get() = checkInRadius

    override val checkoutGeofenceRadius: Int
        get() = checkoutRadius

    override fun useSmartAlerts(): Boolean {
        return smartAlertsEnabled
    }

    private val checkoutRadius: Int
    private val checkInRadius: Int
    override val homeCheckInRadius: Int
    override val homeCheckoutRadius: Int
    private val smartAlertsEnabled: Boolean

    constructor() : this(JSONObject())

    constructor(json: JSONObject) {
        // optInt converts numbers and numeric strings, so 180.7 or "180" both give 180.
        checkoutRadius = json.optInt(PARAM_NAME_CHECKOUT_GEOFENCE_ALERT_DISTANCE, DEFAULT_GEOFENCE_CHECKOUT_RADIUS)
        checkInRadius = json.optInt(PARAM_NAME_CHECKIN_GEOFENCE_ALERT_DISTANCE, DEFAULT_GEOFENCE_CHECKIN_RADIUS)
        // The home radii reuse the general defaults, so absent home keys give 150 for check-in and
        // 200 for checkout.
        homeCheckInRadius = json.optInt(PARAM_NAME_HOME_CHECKIN_GEOFENCE_ALERT_DISTANCE, DEFAULT_GEOFENCE_CHECKIN_RADIUS)
        homeCheckoutRadius = json.optInt(PARAM_NAME_HOME_CHECKOUT_GEOFENCE_ALERT_DISTANCE, DEFAULT_GEOFENCE_CHECKOUT_RADIUS)
        // The strings "true" and "false" are also accepted, in any case. Anything else gives the
        // default, true.
        smartAlertsEnabled = json.optBoolean(
                PARAM_NAME_USE_SMART_GEOFENCE_ALERTS, DEFAULT_USE_SMART_GEOFENCE_LOGIC)
    }

    companion object {
        const val PARAM_NAME_CHECKIN_GEOFENCE_ALERT_DISTANCE = "checkin_geofence_alert_distance"
        const val PARAM_NAME_CHECKOUT_GEOFENCE_ALERT_DISTANCE = "checkout_geofence_alert_distance"
        const val PARAM_NAME_HOME_CHECKIN_GEOFENCE_ALERT_DISTANCE = "home_checkin_geofence_alert_distance"
        const val PARAM_NAME_HOME_CHECKOUT_GEOFENCE_ALERT_DISTANCE = "home_checkout_geofence_alert_distance"
        const val PARAM_NAME_USE_SMART_GEOFENCE_ALERTS = "use_smart_geofence_alerts"

        const val DEFAULT_GEOFENCE_CHECKOUT_RADIUS = 200
        const val DEFAULT_GEOFENCE_CHECKIN_RADIUS = 150
        const val DEFAULT_USE_SMART_GEOFENCE_LOGIC = true
    }
}
