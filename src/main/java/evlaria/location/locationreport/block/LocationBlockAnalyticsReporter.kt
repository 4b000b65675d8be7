/*
 * Turns block decisions into analytics events. Each blocked location is reported on its own. The
 * first unblocked location after a run of blocks reports a summary of that run, counted by a
 * tracker.
 */
package evlaria.location.locationreport.block

import android.location.Location
import evlaria.logging.BringgLog
import evlaria.reporting.EventReport
import evlaria.reporting.EventReporter

class LocationBlockAnalyticsReporter {

    private val tracker = LocationBlockTracker()
    var eventReporter: EventReporter? = null

    fun reportAnalytics(shouldBlock: Boolean, location: Location, distanceFromHome: Float?) {
        if(shouldBlock) {
            tracker.onBlockedLocation()
            val reporting = EventReport.Builder("location blocked").apply {
                put("location_accuracy", location.accuracy)
                put("reason", "in home")
                distanceFromHome?.let {
                    put("distance_from_home", it)
                }
            }.build()
            BringgLog.info("LocationBlockAnalyticsReporter", "reporting = [$reporting]")
            // If no eventReporter is set, the event is still built and logged but is not sent.
            eventReporter?.report(listOf(reporting))
        } else {
            // Example: three blocked calls followed by one unblocked call send one segment event
            // with count 3 and the time since the first block. A further unblocked call sends
            // nothing, because the tracker was reset.
            val blockedCount = tracker.blockedCount
            if(blockedCount != 0) {
                val firstBlockedTimestamp = tracker.firstBlockedTimestamp
                val reporting = EventReport.Builder("location blocked segment").apply {
                    put("count", blockedCount)
                    firstBlockedTimestamp?.let {
                        put("time passed millis", System.currentTimeMillis() - it)
                    }
                }.build()

                eventReporter?.report(listOf(reporting))
            }
            tracker.reset()
        }
    }

}
