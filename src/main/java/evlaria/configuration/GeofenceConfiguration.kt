/*
 * Exposes check-in and checkout radii, both general and home, and a smart-alert switch.
 */
package evlaria.configuration

interface GeofenceConfiguration {
    val checkInGeofenceRadius: Int
    val checkoutGeofenceRadius: Int
    val homeCheckInRadius: Int
    val homeCheckoutRadius: Int
    fun useSmartAlerts(): Boolean
}
