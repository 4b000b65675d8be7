/*
 * Decides from home state whether a location should be withheld from the server, and passes each
 * decision to the analytics reporter.
 */
package evlaria.location.locationreport.block

import android.location.Location
import evlaria.location.home.HomeStateProvider
import evlaria.reporting.EventReporter
import evlaria.util.annotations.Mockable

@Mockable
open class LocationBlocker(private val homeStateProvider: HomeStateProvider) {

    var locationBlockReporter: LocationBlockAnalyticsReporter = LocationBlockAnalyticsReporter()

    /**
     * The setter forwards the reporter to the current locationBlockReporter. If a different
     * locationBlockReporter is assigned later, it gets no reporter until this property is set
     * again.
     */
    var eventReporter: EventReporter? = null
        set(value) {
            locationBlockReporter.eventReporter = value
            field = value
        }

    open fun shouldBlockReportByHomeInfo(location: Location, timePassedFromLastLocationServerReport: Long, maxTimeBetweenReports: Long): Boolean {
        // The block condition does not use the current home, so either the first home returns true
        // or every home is reported as unblocked. An empty home list returns false and sends no
        // analytics.
        homeStateProvider.getHomeList().forEach { home ->
            var blocked = false
            if (homeStateProvider.isInAnyHome() && !homeStateProvider.isWithinHomeRadius(location)) {
                // Blocks only while the time since the last server report is under the maximum.
                // For example, 4000 against 5000 blocks, but 5000 against 5000 does not.
                blocked = timePassedFromLastLocationServerReport < maxTimeBetweenReports
            }
            val distFromHome = homeStateProvider.getDistanceToHome(home, location)
            locationBlockReporter.reportAnalytics(blocked, location, distFromHome)
            if (blocked) {
                return true
            }
        }
        return false
    }
}
