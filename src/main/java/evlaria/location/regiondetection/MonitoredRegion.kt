/*
 * Describes one region to watch: its position, radius, expiry and transition type, plus the
 * callback to run on change. monitorOnce is exposed to Java as isMonitorOnce.
 */
package evlaria.location.regiondetection

internal open class MonitoredRegion(
    val id: String,
    val transitionType: Int,
    val lat: Double,
    val lng: Double,
    val radius: Int,
    val expirationTime: Long,
    @get:JvmName("isMonitorOnce")
    val monitorOnce: Boolean,
    val onRegionChangedCallback: OnRegionChangedCallback
) {
    interface OnRegionChangedCallback {
        fun onRegionChanged()
    }
}
