/*
 * Counts socket events and the app's network bytes in key-value storage, and reports them on an
 * hourly timer while the user is on shift. When reporting is enabled and the user is on shift,
 * updateEventsPayload calls doEventsPayloadUpdate. That adds the events and the bytes used since
 * the last traffic baseline to the stored totals, resets the baseline, and starts the timer if
 * none is running. The timer task reports and clears the totals, or stops itself once reporting is
 * disabled or the shift has ended. turnOffEventsCounter stops the timer and flushes the totals.
 */
package evlaria.controllers.network_events_counter

import android.net.TrafficStats
import android.os.Process
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.storage.kvs.KeyValueStorage
import evlaria.util.annotations.Mockable
import java.util.Timer
import java.util.TimerTask

@Mockable
internal open class EventsCounterManager(
    private val configProvider: ConfigProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val keyValueStorage: KeyValueStorage,
    private val api: EventsCounterApi,
    private val applicationUID: Int
) {
    /**
     * Null when nothing is scheduled, so the next update can schedule again.
     */
    private var reportTimer: Timer? = null
    /**
     * Counter readings from initTrafficStats. getAllTrafficStats subtracts them, and until the
     * first reset they are 0, so the first delta is the full counter value.
     */
    private var uidRxBytesBaseline = 0L
    private var uidTxBytesBaseline = 0L
    private var totalRxBytesBaseline = 0L
    private var totalTxBytesBaseline = 0L
    private var uidRxPacketsBaseline = 0L
    private var uidTxPacketsBaseline = 0L

    /**
     * Either the remote feature flag or a local preference, false when unset, turns reporting on.
     */
    fun isReportingEnabled() =
        configProvider.configuration.featureFlags.isEventsCounterEnabled || keyValueStorage.getBoolean(PREF_REPORT_DATA_USAGE, DEFAULT_FORCE_REPORT_DATA_USAGE)

    private fun allowedReportByState() = shiftStateProvider.isOnShift()

    /**
     * The stored totals are read, added to and written back, so two concurrent calls could
     * otherwise lose an increment.
     */
    @Synchronized
    fun doEventsPayloadUpdate(numOfEvents: Int) {
        val startTime = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_START_TIME)
        val eventsCount = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_COUNTER)
        val eventsPayload = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_PAYLOAD)
        // check if store is empty, if yes, report
        if (startTime == 0L) {
            // A start time of 0 means no period is in progress. Leftovers are flushed first, which
            // removes all three keys, and then a new period starts now.
            reportEventsCount()
            keyValueStorage.save(PARAM_SOCKET_EVENTS_START_TIME, System.currentTimeMillis())
        }

        // This must be read before the baseline reset. Example: with baselines of 10,000 rx and
        // 2,000 tx bytes and counters now at 15,000 and 3,000, 6,000 bytes are added.
        val networkUsageInBytes = getAllTrafficStats()
        // reset baseline
        initTrafficStats()
        // update network stats
        keyValueStorage.save(PARAM_SOCKET_EVENTS_COUNTER, eventsCount + numOfEvents)
        keyValueStorage.save(PARAM_SOCKET_EVENTS_PAYLOAD, eventsPayload + networkUsageInBytes)
        // First run is one hour after scheduling, then hourly.
        if (reportTimer == null) {
            reportTimer = Timer()
            reportTimer?.schedule(ReportTimerTask(this),
                REPORT_INTERVAL_MILLIS,
                REPORT_INTERVAL_MILLIS
            )
            BringgLog.nonFatal("network report", "failed to schedule", Exception())
        }
    }

    fun getAllTrafficStats(): Long {
        // handle the app's own traffic since the last baseline
        val appRxBytes = TrafficStats.getUidRxBytes(Process.myUid()) - uidRxBytesBaseline
        val appTxBytes = TrafficStats.getUidTxBytes(Process.myUid()) - uidTxBytesBaseline
        val totalAppBytes = appRxBytes + appTxBytes
        // Total data usage in kb
        val totalTxBytes = TrafficStats.getTotalTxBytes() - totalTxBytesBaseline
        val totalRxBytes = TrafficStats.getTotalRxBytes() - totalRxBytesBaseline
        // Device-wide usage is only logged; the return value is the app's bytes, not kilobytes.
        val totalTxRxBytes = (totalTxBytes + totalRxBytes) / 1024
        BringgLog.debug(tag, "Total traffic = ${totalTxRxBytes.toString()} kb")

        // app data usage in kb
        val appTrafficInKb = totalAppBytes / 1024
        BringgLog.debug(tag, "Fleetra traffic = ${appTrafficInKb.toString()} kb")

        val rxPackets = TrafficStats.getUidRxPackets(Process.myUid()) - uidRxPacketsBaseline
        val txPackets = TrafficStats.getUidTxPackets(Process.myUid()) - uidTxPacketsBaseline
        // Data usage packets sum
        val appRxPlusTxPackets = rxPackets + txPackets
        BringgLog.debug(tag, "Fleetra packets = ${appRxPlusTxPackets.toString()}")
        return totalAppBytes
    }

    // Computed once, when the manager is created
    val bringgIncomingTrafficInKB =
        (TrafficStats.getUidRxBytes(Process.myUid()) - uidRxBytesBaseline) / 1024.0f

    /**
     * Evaluated during construction, while every baseline is still 0.
     */
    val bringgOutgoingTrafficInKB =
        (TrafficStats.getUidTxBytes(Process.myUid()) - uidTxBytesBaseline) / 1024.0f

    @Mockable
    open class ReportTimerTask(private val eventsCounterManager: EventsCounterManager) : TimerTask() {
        override fun run() {
            // Runs on the Timer thread. stopReportTimer drops the Timer so a later update can
            // schedule a new one.
            if (eventsCounterManager.isReportingEnabled()) {
                if (!eventsCounterManager.allowedReportByState()) {
                    BringgLog.nonFatal("network report", "timer fired when user is already off shift", Exception())
                    cancel()
                    eventsCounterManager.stopReportTimer()
                } else {
                    eventsCounterManager.reportEventsCount()
                }
            } else {
                BringgLog.debug(tag, "feature flag turned off - stopped reporting")
                cancel()
                eventsCounterManager.stopReportTimer()
            }
        }
    }



    fun initTrafficStats() {
        uidRxBytesBaseline = TrafficStats.getUidRxBytes(applicationUID)
        uidTxBytesBaseline = TrafficStats.getUidTxBytes(applicationUID)
        totalRxBytesBaseline = TrafficStats.getTotalRxBytes()
        totalTxBytesBaseline = TrafficStats.getTotalTxBytes()

        uidRxPacketsBaseline = TrafficStats.getUidRxPackets(applicationUID)
        uidTxPacketsBaseline = TrafficStats.getUidTxPackets(applicationUID)
    }

    fun reportEventsCount() {
        val eventsCount = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_COUNTER)
        val eventsPayload = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_PAYLOAD)
        val startTime = keyValueStorage.getLong(PARAM_SOCKET_EVENTS_START_TIME)
        BringgLog.debug(tag, "reportEvents: payload ${eventsPayload / 1024} kb; events: $eventsCount")
        // Keys are removed even when nothing is sent, so an empty period is discarded rather than
        // carried over.
        if (eventsCount > 0 && eventsPayload > 0L) {
            api.reportEventsCount(eventsCount,
                eventsPayload, if (startTime == 0L) System.currentTimeMillis() else startTime,
                System.currentTimeMillis())
        }

        keyValueStorage.remove(PARAM_SOCKET_EVENTS_COUNTER)
        keyValueStorage.remove(PARAM_SOCKET_EVENTS_PAYLOAD)
        keyValueStorage.remove(PARAM_SOCKET_EVENTS_START_TIME)
    }

    fun stopReportTimer() {
        reportTimer?.let {
            it.cancel()
            reportTimer = null
        }
    }

    fun turnOffEventsCounter() {
        stopReportTimer()
        if (isReportingEnabled()) {
            reportEventsCount()
        }
    }

    fun updateEventsPayload(numOfEvents: Int) {
        // Stopping here leaves the stored totals in place until the next reportEventsCount.
        if (isReportingEnabled() && shiftStateProvider.isOnShift()) doEventsPayloadUpdate(numOfEvents)
        else stopReportTimer()
    }

    companion object {
        const val PARAM_SOCKET_EVENTS_PAYLOAD = "socket_events_payload"
        const val PARAM_SOCKET_EVENTS_COUNTER = "socket_events_counter"
        const val PARAM_SOCKET_EVENTS_START_TIME = "socket_events_start_time"
        const val PREF_REPORT_DATA_USAGE = "reports_data_usage"
        const val DEFAULT_FORCE_REPORT_DATA_USAGE = false
        const val REPORT_INTERVAL_MILLIS = 3600000L
        private const val tag = "EventsCounterManager"
    }

}
