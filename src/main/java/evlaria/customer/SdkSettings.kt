/*
 * Immutable settings data class, built through a mutable Builder whose fields start at
 * USE_CONFIGURATION and null.
 */
package evlaria.customer

/**
 * Settings the host app passes to the SDK at init. Hands-free arrive/leave default to the
 * merchant configuration; the server URLs, when both set, replace the default server.
 */
data class SdkSettings(
    val autoArriveWaypoint: FeatureMode,
    val autoLeaveWaypoint: FeatureMode,
    val bringgApiUrl: String?,
    val bringgRealtimeUtl: String?
) {

    /**
     * USE_CONFIGURATION defers to the merchant configuration, while ENABLED and DISABLED override
     * it.
     */
    enum class FeatureMode {
        USE_CONFIGURATION,
        ENABLED,
        DISABLED
    }

    /**
     * Collects the settings; unset values keep their defaults.
     */
    class Builder {
        var autoArriveWaypoint = FeatureMode.USE_CONFIGURATION
        var autoLeaveWaypoint = FeatureMode.USE_CONFIGURATION
        var bringgApiUrl: String? = null
        var bringgRealtimeUtl: String? = null

        /**
         * build copies the current field values into read-only properties, so changing the builder
         * afterwards does not alter settings already built.
         */
        fun build() = SdkSettings(autoArriveWaypoint, autoLeaveWaypoint, bringgApiUrl, bringgRealtimeUtl)
    }
}
