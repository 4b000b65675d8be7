/*
 * Keeps learned statistics for one Wi-Fi access point at one place, built from a fresh ScanResult
 * or restored from a database Cursor row, and written back by serializeToDB under the companion
 * column names. learnScanResult folds a scan into running averages of signal level and seen-age
 * and counts it, while onNetworkSeen only refreshes the latest level and time. setIsConnected
 * records connection events, and the seen, connected and level checks compare this state with the
 * current wall clock. Equality and hashing use bSSID alone, while compareTo ranks frequently seen,
 * recently connected entries first.
 */
package evlaria.models

import android.content.ContentValues
import android.net.wifi.ScanResult
import android.os.SystemClock

import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable
import evlaria.util.ext.float_
import evlaria.util.ext.int_
import evlaria.util.ext.long_
import evlaria.util.ext.string
import evlaria.util.toContentValues

import java.util.Date

import kotlin.math.ceil

import net.sqlcipher.Cursor

@Mockable
open class WifiNetworkScanHistory(val placeId: String, val sSID: String, val bSSID: String) : Comparable<WifiNetworkScanHistory> {


    /**
     * Learning the scan at once means a new entry starts with timesSeen 1 and avgLevel equal to
     * that scan's level, since the first average divides by 0 + 1.
     */
    constructor(placeId: String, scanResult: ScanResult) : this(placeId, scanResult.SSID, scanResult.BSSID) {
        learnScanResult(scanResult)
    }

    /**
     * Restores the stored counters and averages; isConnected is not read from the row and starts
     * false.
     */
    constructor(cursor: Cursor) : this(
        placeId = cursor.string(PLACE_ID),
        sSID = cursor.string(SSID),
        bSSID = cursor.string(BSSID)
    ) {
        timesSeen = cursor.long_(TIMES_SEEN)
        avgLevel = cursor.float_(AVG_LEVEL)
        avgLastSeenTimeDiffMills = cursor.float_(AVG_LAST_SEEN_TIME_DIFF_MILLS)
        lastConnected = cursor.long_(LAST_CONNECTED)
        timesSeenConnected = cursor.long_(TIMES_SEEN_CONNECTED)
        lastLevel = cursor.int_(LAST_LEVEL)
        lastSeen = cursor.long_(LAST_SEEN_TS)
    }

    /**
     * Same key that serializeToDB writes to the ID column, e.g. place "p1" and BSSID "aa" give
     * "p1_aa".
     */
    val id = "${placeId}_${bSSID}"

    var lastLevel = 0

    var avgLevel = 0f

    var timesSeen = 0L

    var avgLastSeenTimeDiffMills = 0f

    var lastSeen: Long? = null

    var isConnected = false

    var timesSeenConnected = 0L

    var lastConnected = 0L

    final fun updateLastSeen(result: ScanResult) {
        // Current wall time minus time since boot gives the wall time of boot;
        // ScanResult.timestamp counts microseconds since boot. Example: now 1,000,000 ms and
        // uptime 200,000 ms give boot at 800,000; a timestamp of 150,000,000 µs adds 150,000 ms,
        // so lastSeen is 950,000, i.e. 50 s ago.
        val wallClockCurrentTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val wallClockIfSeenMillis = result.timestamp / 1000L // it returned in micro
        lastSeen = wallClockCurrentTimeMillis + wallClockIfSeenMillis
    }

    open fun calculateAvgLevel(scanResult: ScanResult, lastScanCount: Long) {
        try {
            lastLevel = scanResult.level
            // Running mean weighted by the previous count, e.g. avg -60 over 3 scans plus -70
            // gives (-180 - 70) / 4 = -62.5; the 1f factor forces float division.
            avgLevel = (avgLevel * lastScanCount + scanResult.level) / (1f * (lastScanCount + 1))
        } catch (e: Throwable) {
            BringgLog.error(TAG, "error calculating avgLevel, avgLevel=$avgLevel, lastScanCount=$lastScanCount")
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as WifiNetworkScanHistory

        // Only bSSID is compared, so entries for different places or SSIDs with the same BSSID are
        // equal, which matches hashCode.
        if (bSSID != null) {
            if (bSSID != other.bSSID) {
                return false
            }
        } else if (other.bSSID != null) {
            return false
        }
        return true
    }

    open fun hasConnectedWithinTimeRange(timeRangeMillis: Long): Boolean {
        // lastConnected stays 0 until a connection, so the elapsed time is then about the full
        // epoch time and the check fails for any realistic range.
        return (System.currentTimeMillis() - lastConnected) < timeRangeMillis
    }

    open fun hasSeenWithinLevelRange(levelDiffPercent: Float): Boolean {
        // The bounds are avg*(1+p) and avg*(1-p); with avg -60 and p 0.1 they are -66 and -54, so
        // true only for a level strictly between them. For an avg of 0 or above, higher is at
        // least lower and the result is false.
        val higher = avgLevel + avgLevel * levelDiffPercent
        val lower = avgLevel * (1.0f - levelDiffPercent)
        return lastLevel > higher && lastLevel < lower
    }

    override fun hashCode(): Int {
        return bSSID.hashCode()
    }

    final fun learnScanResult(scanResult: ScanResult) {
        // The averages weight by the count before this scan, so calculateAvgLevel runs and
        // lastScanCount is read before the increment. The age term uses the lastSeen just set,
        // e.g. 2000 ms over 1 scan plus a 4000 ms old scan gives 3000.
        calculateAvgLevel(scanResult, timesSeen)

        val lastScanCount = timesSeen

        updateLastSeen(scanResult)

        lastSeen?.run {
            avgLastSeenTimeDiffMills =
                (avgLastSeenTimeDiffMills * lastScanCount + (System.currentTimeMillis() - this)) / (1f * (lastScanCount + 1))
        }
        timesSeen++
    }
    /**
     * Does not change the averages or timesSeen.
     */
    open fun onNetworkSeen(scanResult: ScanResult) {
        updateLastSeen(scanResult)
        lastLevel = scanResult.level
    }

    open fun seenWithTimeRange(timeRangeMillis: Long): Boolean {
        // A connected network counts as seen whatever its timestamps; otherwise lastSeen must
        // exist and be less than timeRangeMillis old.
        if (!isConnected) {
            val lastSeen = lastSeen ?: return false
            if ((System.currentTimeMillis() - lastSeen) < timeRangeMillis) {
                return true
            }
        } else {
            return true
        }
        return false
    }

    open fun serializeToDB(): ContentValues {
        return mapOf(
            ID to "${placeId}_${bSSID}",
            PLACE_ID to placeId,
            SSID to sSID,
            BSSID to bSSID,
            TIMES_SEEN to timesSeen,
            AVG_LEVEL to avgLevel,
            AVG_LAST_SEEN_TIME_DIFF_MILLS to avgLastSeenTimeDiffMills,
            LAST_CONNECTED to lastConnected,
            TIMES_SEEN_CONNECTED to timesSeenConnected,
            LAST_LEVEL to lastLevel,
            LAST_SEEN_TS to lastSeen
        ).toContentValues()
    }

    fun setIsConnected(connected: Boolean) {
        isConnected = connected
        // Connecting stamps lastConnected and lastSeen with the same instant; disconnecting only
        // clears the flag and keeps the timestamps.
        if (connected) {
            timesSeenConnected++
            lastConnected = System.currentTimeMillis()
            lastSeen = lastConnected
        }
    }

    override fun toString(): String {
        return "WifiNetworkScanHistory{" +
                "SSID='" + sSID + '\''.toString() +
                ", BSSID='" + bSSID + '\''.toString() +
                ", timesSeen=" + timesSeen +
                ", avgLevel=" + avgLevel +
                ", lastLevel=" + lastLevel +
                ", avgLastSeenTimeDiffMills=" + avgLastSeenTimeDiffMills +
                ", lastSeenTs=" + (if (lastSeen == null) "" else Date(lastSeen!!)) +
                ", isConnected=" + isConnected +
                ", seenConnectedRatio=" + ceil(timesSeenConnected / (1.0 * timesSeen) * 100) +
                ", lastConnected=" + Date(lastConnected) +
                '}'.toString()
    }

    override fun compareTo(wifiNetworkScanHistory: WifiNetworkScanHistory): Int {
        // first, check if timeSeen is different pick the greatest first, fallback to next if equals
        return (-timesSeen.compareTo(wifiNetworkScanHistory.timesSeen)).takeIf { it != 0 } ?: (-lastConnected
            .compareTo(wifiNetworkScanHistory.lastConnected)).takeIf { it != 0 } ?: lastSeen?.let { thisTime ->
            wifiNetworkScanHistory.lastSeen?.let { otherTime -> -thisTime.compareTo(otherTime) }
        }?.takeIf { it != 0 } ?: avgLevel.compareTo(wifiNetworkScanHistory.avgLevel).takeIf { it != 0 } ?: bSSID
            .compareTo(wifiNetworkScanHistory.bSSID)
    }

    companion object {

        /**
         * Column names shared by the Cursor constructor and serializeToDB, so renaming one changes
         * both the read and the write.
         */
        const val PLACE_ID = "place_id"
        const val SSID = "SSID"
        const val BSSID = "BSSID"
        const val TIMES_SEEN = "timesSeen"
        const val AVG_LEVEL = "avgLevel"
        const val AVG_LAST_SEEN_TIME_DIFF_MILLS = "avgLastSeenTimeDiffMills"
        const val LAST_CONNECTED = "lastConnected"
        const val TIMES_SEEN_CONNECTED = "timesSeenConnected"
        const val LAST_LEVEL = "lastLevel"
        const val IS_CONNECTED = "isConnected"
        const val LAST_SEEN_TS = "lastSeenTs"
        const val ID = "id"
        private const val TAG = "WifiNetworkScanHistory"
    }


}
