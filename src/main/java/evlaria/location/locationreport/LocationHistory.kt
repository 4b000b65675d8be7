/*
 * Buffers location reports in a synchronized list and sends them to the updater as one batch,
 * either when the buffer reaches the configured maximum size or when report is called directly.
 */
package evlaria.location.locationreport

import evlaria.location.updates.LocationUpdater
import evlaria.models.LocationReportData
import evlaria.providers.ConfigProvider
import java.util.Collections

internal class LocationHistory(
    private val updater: LocationUpdater,
    private val configurationProvider: ConfigProvider
) {
    private val locations: MutableList<LocationReportData> = Collections.synchronizedList(mutableListOf())

    fun addLocation(location: LocationReportData) {
        locations.add(location)
        if (locations.size == configurationProvider.configuration.locationFrequencyConfig.maxLocationHistorySize) {
            report()
        }
    }

    fun report() {
        if (locations.isNotEmpty()) {
            // Copying and clearing happen under the list's own lock, so an add from another thread
            // lands in this batch or the next one and is not lost between the copy and the clear.
            val snapshot = synchronized(locations) { ArrayList(locations).also { locations.clear() } }
            updater.reportLocations(snapshot)
        }
    }

    fun size() = locations.size
}
