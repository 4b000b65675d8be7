/*
 * Turns BeaconEvent values into a request body serialized under beacon_events. fromBeaconEvents
 * maps each event to a BeaconEventRequest that holds its type and an extras object, and equals and
 * hashCode compare the array by content.
 */
package evlaria.connection.http.models

import com.google.gson.annotations.SerializedName

import evlaria.location.beacon.BeaconEvent

data class ReportBeaconEventsRequest(
    @SerializedName("beacon_events") val beaconEvents: Array<BeaconEventRequest>
) {
    /**
     * Data classes compare array properties by reference, so this override compares the arrays
     * element by element, and two requests built from equal events are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReportBeaconEventsRequest

        if (!beaconEvents.contentEquals(other.beaconEvents)) return false

        return true
    }

    override fun hashCode(): Int {
        return beaconEvents.contentHashCode()
    }

    companion object {
        fun fromBeaconEvents(beaconEvents: Array<BeaconEvent>) =
            ReportBeaconEventsRequest(
                beaconEvents.map { event ->
                    BeaconEventRequest(
                        event.type,
                        BeaconEventExtrasRequest(
                            event.beaconId,
                            event.inHome,
                            event.nearHome,
                            event.distance,
                            event.lastLocation?.latitude,
                            event.lastLocation?.longitude,
                            event.lastLocation?.accuracy,
                            event.lastLocation?.time,
                            event.distanceToHome
                        )
                    )

                }.toTypedArray()
            )
    }

}
