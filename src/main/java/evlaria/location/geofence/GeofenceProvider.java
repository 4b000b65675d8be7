/*
 * Declares lookup of registered geofences by request id, by waypoint, as ids, as text, as a count
 * or as a collection, together with registration of task or general geofences, removal per task,
 * per waypoint or for a waypoint's silent geofence, and a per-waypoint query for an ongoing smart
 * alert.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;

public interface GeofenceProvider {
    @NonNull
    Collection<String> getCurrentGeofenceIds();

    String printCurrentGeofenceIds();

    int getCurrentGeofenceCount();

    BringgGeofence getGeofenceById(@NonNull String requestId);

    @NonNull
    Collection<BringgGeofence> getCurrentGeofences();

    TaskGeofence getGeofenceOfWayPoint(long wayPointId);

    /**
     * Register a geofence.
     */
    void registerGeofence(@NonNull TaskGeofence geofence);

    void registerGeofences(@NonNull List<? extends BringgGeofence> geofences);

    void removeGeofencesForTask(long taskId);

    void removeGeofencesForWayPoint(long wayPointId);

    void removeSilentGeofence(long wayPointId);

    boolean hasOngoingSmartAlert(long wayPointId);
}
