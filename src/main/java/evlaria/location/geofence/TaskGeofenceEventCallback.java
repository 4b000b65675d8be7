/*
 * Contract for task geofence handling: it supplies the GeofenceTimeline for a task id, is told
 * when a geofence was handled, and accepts an executor per task.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

import evlaria.location.regiondetection.SmartAlertData;

public interface TaskGeofenceEventCallback {

    @NonNull
    GeofenceTimeline getGeofenceTimeline(long taskId);

    void onGeofenceHandled(@NonNull TaskGeofence geofence, long geofenceHandledTs, @NonNull SmartAlertData smartAlertData);

    void addTaskGeofenceEventExecutor(long taskId, @NonNull TaskGeofenceEventExecutor executor);

}
