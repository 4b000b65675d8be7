/*
 * Holds the settings for receiving location updates: update and report intervals, whether every
 * update is reported, the priority, and where the interval settings came from.
 */
package evlaria.location.updates

import com.google.android.gms.location.LocationRequest

/**
 * Intervals are plain Long values that are passed through without checks, and the code does not
 * fix their unit.
 */
data class LocationUpdateParams(

    val updateIntervalConfigSource: String,

    val locationUpdateInterval: Long,

    val locationReportInterval: Long,

    val reportAllUpdates: Boolean,

    val priority: Int
) {
    // Uses high accuracy priority when none is given
    constructor(
        intervalSource: String,
        locationUpdateInterval: Long,
        locationReportInterval: Long,
        reportAllUpdates: Boolean
    ) : this(intervalSource, locationUpdateInterval, locationReportInterval, reportAllUpdates, LocationRequest.PRIORITY_HIGH_ACCURACY)
}
