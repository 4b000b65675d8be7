/*
 * Keeps in-memory indexes beside a GeofenceRequestManager built with this provider: geofencesById
 * by request id, wayPointToGeofenceId for task geofences, and taskToGeofenceIds grouping request
 * ids by task. Registration goes to both the request manager and the waypoint tracker.
 * onGeofenceAdded, onGeofenceRemoved and onGeofencesCleared update the three indexes, and removal
 * and clearing also notify the smart alert container. Per-task and per-waypoint removal look ids
 * up in these indexes and pass them through shouldReportGeofence, so home and silently reported
 * geofences stay registered; removeSilentGeofence skips that filter.
 */
package evlaria.location.geofence;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.FailureHandler;
import app.listeners.SuccessHandler;

import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.regiondetection.SmartAlertContainer;
import evlaria.location.regiondetection.WaypointLocationTracker;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.util.ext.StringExtensions;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BringgGeofenceProvider implements GeofenceProvider, GeofenceStatusMonitor {

    /**
     * Each listener receives geofencesById.values() whenever onGeofenceAdded stores a new or
     * changed geofence.
     */
    public final Set<DebuggingHomeDetectionListener> detectionListeners = new HashSet<>();
    public final SmartAlertContainer smartAlerts;
    @NonNull
    public final GeofenceRequestManager requestManager;

    @NonNull
    public final ConfigProvider configProvider;

    @NonNull
    public final WaypointLocationTracker waypointTracker;

    /**
     * Holds one request id per waypoint; a later task geofence for the same waypoint overwrites
     * the earlier entry.
     */
    public HashMap<Long, String> wayPointToGeofenceId = new HashMap<>();
    /**
     * Each task's set is a concurrent set that is created together with its first id and dropped
     * once it becomes empty, so every present key has at least one id.
     */
    public Map<Long, Set<String>> taskToGeofenceIds = new ConcurrentHashMap<>();
    public Map<String, BringgGeofence> geofencesById = new ConcurrentHashMap<>();

    public BringgGeofenceProvider(@NonNull final Context context, @NonNull final ConfigProvider configProvider,
                                  @NonNull final SmartAlertContainer smartAlertContainer,
                                  @NonNull final WaypointLocationTracker waypointTracker,
                                  @NonNull final GeofenceErrorCallback errorCallback) {
        this.configProvider = configProvider;
        this.smartAlerts = smartAlertContainer;
        this.waypointTracker = waypointTracker;
        this.requestManager = new GeofenceRequestManager(context, this, errorCallback);
    }

    public final boolean shouldReportGeofence(@Nullable String geofenceRequestId) {
        // Returns false for a null or empty id, an unknown id, a home geofence, or a transition
        // for which the configuration asks for silent check-in or checkout reporting; only the
        // remaining ids qualify for the removal methods below.
        if (StringExtensions.isNullOrEmpty(geofenceRequestId)) {
            return false;
        }
        final BringgGeofence geofence = geofencesById.get(geofenceRequestId);
        if (geofence == null || geofence.isHomeGeofence()) {
            return false;
        }

        if (geofence.isEnterTransition() && this.configProvider.getConfiguration().shouldSilentReportOnCheckIn()) {
            return false;
        }
        if (geofence.isExitTransition() && this.configProvider.getConfiguration().shouldSilentReportOnCheckout()) {
            return false;
        }

        return true;
    }

    public void addDebuggingHomeDetectionListener(DebuggingHomeDetectionListener detectionListener) {
        detectionListeners.add(detectionListener);
    }

    @Override
    public int getCurrentGeofenceCount() {
        // Count and ids come from the request manager's own map, not from geofencesById, which
        // getCurrentGeofences returns.
        return requestManager.geofences.size();
    }

    @NonNull
    @Override
    public Collection<String> getCurrentGeofenceIds() {
        // A read-only view over the live key set, so it reflects later changes.
        return Collections.unmodifiableSet(requestManager.geofences.keySet());
    }

    @NonNull
    @Override
    public Collection<BringgGeofence> getCurrentGeofences() {
        // Copied into a new list first, so callers get a snapshot that later adds and removals do
        // not change.
        return Collections.unmodifiableList(new ArrayList<>(geofencesById.values()));
    }

    @Override
    public BringgGeofence getGeofenceById(@NonNull final String requestId) {
        return this.geofencesById.get(requestId);
    }

    @Override
    public TaskGeofence getGeofenceOfWayPoint(long wayPointId) {
        final String geofenceRequestId = this.wayPointToGeofenceId.get(wayPointId);
        // Returns null when the waypoint has no geofence or its geofence is not a task geofence.
        if (geofenceRequestId == null) {
            return null;
        }
        final BringgGeofence geofence = this.geofencesById.get(geofenceRequestId);
        if (!geofence.isTaskGeofence()) {
            return null;
        }
        return (TaskGeofence) geofence;
    }

    @Override
    public boolean hasOngoingSmartAlert(long wayPointId) {
        // The waypoint must map to a request id, and the smart alert container must report an
        // ongoing alert for that id.
        return this.wayPointToGeofenceId.containsKey(wayPointId)
                && this.smartAlerts.hasOngoingAlert(this.wayPointToGeofenceId.get(wayPointId));
    }

    @Override
    public void onGeofenceAdded(@NonNull final BringgGeofence geofence) {
        final String requestId = geofence.getRequestId();
        final BringgGeofence currentGeofence = this.geofencesById.get(requestId);
        final long taskId = geofence.getId();
        // The waypoint mapping is refreshed on every add, even when an equal geofence is already
        // stored.
        if (geofence.isTaskGeofence()) {
            final TaskGeofence taskGeofence = (TaskGeofence) geofence;
            final long wayPointId = taskGeofence.getWayPointId();
            this.wayPointToGeofenceId.put(wayPointId, requestId);
        }
        if (currentGeofence != null) {
            // When an equal geofence is already stored nothing else changes; a different one
            // replaces it and is indexed the same way as a new one.
            if (!currentGeofence.equals(geofence)) {
                this.geofencesById.put(requestId, geofence);
                for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : detectionListeners) {
                    debuggingHomeDetectionListener.onGeofencesChanged(geofencesById.values());
                }
                // A task id of 0 leaves the geofence stored and listeners notified but keeps it
                // out of taskToGeofenceIds, so removeGeofencesForTask never finds it.
                if (taskId == 0) {
                    BringgLog.error("BringgGeofenceProvider", "onGeofenceAdded failed, id=0");
                    return;
                }
                if (!this.taskToGeofenceIds.containsKey(taskId)) {
                    this.taskToGeofenceIds.put(taskId, Collections.<String>newSetFromMap(new ConcurrentHashMap<String, Boolean>()));

                }
                this.taskToGeofenceIds.get(taskId).add(requestId);
            }
        } else {
            this.geofencesById.put(requestId, geofence);
            for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : detectionListeners) {
                debuggingHomeDetectionListener.onGeofencesChanged(geofencesById.values());
            }
            if (taskId == 0) {
                BringgLog.error("BringgGeofenceProvider", "onGeofenceAdded failed, id=0");
                return;
            }
            if (!this.taskToGeofenceIds.containsKey(taskId)) {
                this.taskToGeofenceIds.put(taskId, Collections.<String>newSetFromMap(new ConcurrentHashMap<String, Boolean>()));

            }
            this.taskToGeofenceIds.get(taskId).add(requestId);
        }


    }

    @Override
    public void onGeofenceRemoved(@NonNull final String geofenceId) {
        // Smart alerts are notified first, even for an id that turns out to be unknown.
        smartAlerts.onGeofenceRemoved(geofenceId);
        final BringgGeofence geofence = this.geofencesById.remove(geofenceId);
        if (geofence != null) {
            BringgLog.debug("BringgGeofenceProvider", "removing id: " + geofenceId + " transition type: " + geofence.getTransitionType());
            final long drivertaskId = geofence.getId();
            if (geofence.isTaskGeofence()) {
                final TaskGeofence taskGeofence = (TaskGeofence) geofence;
                final long wayPointId = taskGeofence.getWayPointId();
                this.wayPointToGeofenceId.remove(wayPointId);
            }
            // Example: a task holding request ids a and b that loses a keeps {b}; losing b then
            // empties the set and removes the task key.
            if (this.taskToGeofenceIds.containsKey(drivertaskId)) {
                this.taskToGeofenceIds.get(drivertaskId).remove(geofenceId);
                if (this.taskToGeofenceIds.get(drivertaskId).isEmpty()) {
                    this.taskToGeofenceIds.remove(drivertaskId);
                }
            }
            return;
        }
        BringgLog.debug("BringgGeofenceProvider", "geofence with id " + geofenceId + "not found");

    }

    @Override
    public void onGeofencesCleared() {
        // Only local state is cleared here; neither the request manager nor the waypoint tracker
        // is touched.
        this.geofencesById.clear();
        this.wayPointToGeofenceId.clear();
        this.smartAlerts.clear();
        this.taskToGeofenceIds.clear();
    }

    @Override
    public String printCurrentGeofenceIds() {
        return requestManager.printCurrentGeofenceIds();
    }

    @Override
    public void registerGeofence(@NonNull final TaskGeofence geofence) {
        this.requestManager.addGeofence(geofence);
        this.waypointTracker.add(Collections.singletonList(geofence));
    }

    @Override
    public void registerGeofences(@NonNull final List<? extends BringgGeofence> geofences) {
        // An empty list returns before either the request manager or the waypoint tracker is
        // called.
        if (geofences.isEmpty()) {
            return;
        }
        this.requestManager.addGeofences(geofences);
        this.waypointTracker.add(geofences);
    }

    public void removeAllGeofences() {
        // Without a pending intent nothing happens. Otherwise the removal request goes out with
        // handlers bound to the request manager, the intent is cancelled without waiting for the
        // result, and the local indexes are left as they are.
        if (requestManager.pendingIntent != null) {
            requestManager.geofencingClient.removeGeofences(requestManager.pendingIntent)
                    .addOnSuccessListener(new SuccessHandler(requestManager))
                    .addOnFailureListener(new FailureHandler(requestManager));
            requestManager.pendingIntent.cancel();
        }
    }

    public void removeDebuggingHomeDetectionListener(DebuggingHomeDetectionListener detectionListener) {
        detectionListeners.remove(detectionListener);
    }

    @Override
    public void removeGeofencesForTask(long taskId) {
        // The waypoint tracker is cleared for the task even when no geofence ends up removed.
        this.waypointTracker.clearTask(taskId);
        Set<String> relevantGeofenceIds = this.taskToGeofenceIds.get(taskId);
        // The loop runs over a copy, so changes that onGeofenceRemoved makes to the task's set
        // cannot affect it.
        Collection<String> allGeofences = relevantGeofenceIds != null ? new ArrayList<>(relevantGeofenceIds)
                : Collections.<String>emptyList();
        List<String> geofencesToRemove = new LinkedList<>();
        for (String id : allGeofences) {
            if (this.shouldReportGeofence(id)) {
                geofencesToRemove.add(id);
            }
        }
        // No request is sent when every id has been filtered out.
        if (geofencesToRemove.isEmpty()) return;
        this.requestManager.removeGeofences(geofencesToRemove);
    }

    @Override
    public void removeGeofencesForWayPoint(long wayPointId) {
        this.waypointTracker.clearWaypoint(wayPointId);
        final String candidate = this.wayPointToGeofenceId.get(wayPointId);
        // A waypoint without a geofence yields a null id, which shouldReportGeofence rejects.
        if (!this.shouldReportGeofence(candidate)) {
            return;
        }
        this.requestManager.removeGeofences(Collections.singletonList(candidate));
    }

    @Override
    public void removeSilentGeofence(long wayPointId) {
        this.waypointTracker.clearWaypoint(wayPointId);
        // Unlike removeGeofencesForWayPoint, this id is not passed through shouldReportGeofence,
        // so home and silently reported geofences are removed as well.
        final String currentGeofenceId = this.wayPointToGeofenceId.get(wayPointId);
        if (currentGeofenceId == null) {
            return;
        }
        this.requestManager.removeGeofences(Collections.singletonList(currentGeofenceId));
    }
}
