/*
 * Decides whether a waypoint the user acted on is being served ahead of earlier unfinished work
 * and, if so, sends the ids of the skipped waypoints through WaypointApi. checkOrderOfTask is the
 * entry point: in route mode it first checks earlier accepted tasks, then falls back to
 * isOutOfOrder within the clicked task. Either way, reportMissedWayPoints collects and sends the
 * ids. A waypoint counts as resolved when it is checked in or GeofenceProvider has an ongoing
 * smart alert for it.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

import evlaria.connection.http.api.WaypointApi;
import evlaria.logging.BringgLog;
import evlaria.models.Task;
import evlaria.models.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WayPointOrderVerifier {


    @NonNull
    public final ConfigProvider configProvider;

    @NonNull
    public final GeofenceProvider geofenceProvider;

    @NonNull
    public final WaypointApi waypointApi;

    public WayPointOrderVerifier(@NonNull ConfigProvider configProvider, @NonNull GeofenceProvider geofenceProvider, @NonNull WaypointApi waypointApi) {
        this.configProvider = configProvider;
        this.geofenceProvider = geofenceProvider;
        this.waypointApi = waypointApi;
    }





    /**
     * Assumes that task is started
     */
    public boolean isOutOfOrder(@NonNull Task taskClicked, @NonNull Waypoint waypointClicked) {
        // With no current waypoint, or when the clicked waypoint is the current one, the order is
        // accepted.
        Waypoint currentWaypoint = taskClicked.getCurrentWayPoint();
        if (currentWaypoint == null) {
            // no current waypoint, nothing to compare against
            return false;
        }

        if (currentWaypoint.getId() == waypointClicked.getId()) {
            // in-order
            return false;
        }

        // Only a waypoint positioned after the current one can be out of order. The scan stops at
        // the first waypoint at or past the clicked position, so it relies on getWayPoints being
        // sorted by position. E.g. current at 1 and clicked at 3: an undone, unresolved waypoint
        // at position 1 or 2 returns true.
        if (waypointClicked.getPosition() > currentWaypoint.getPosition()) {
            // may be out of order; look for earlier waypoints that are neither done nor resolved
            for (Waypoint wp : taskClicked.getWayPoints()) {
                if (wp.getPosition() >= waypointClicked.getPosition()) {
                    break;
                }

                if (!wp.isDone() && !isWaypointResolved(wp)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void reportMissedWayPoints(long taskIdIn, long waypointId, @NonNull List<? extends Task> tasksWithWayPoints) {
        BringgLog.info("WayPointOrderVerifier", "waypointId " + waypointId + " was missed");
        // LinkedHashSet keeps the order in which ids are first seen and drops ids repeated across
        // tasks.
        Set<Long> missedWayPoints = new LinkedHashSet<>();
        for (Task task : tasksWithWayPoints) {
            // Tasks are scanned in list order up to and including the one whose id is taskIdIn;
            // unavailable tasks add nothing but still end the scan when their id matches.
            if (task.isAvailable()) {
                Set<Long> missedWayPointsPerTask = new LinkedHashSet<>();

                if (waypointId == 0L) {
                    // unknown what waypoint was skipped
                } else {
                    Iterator<? extends Waypoint> iterator = task.getWayPoints().iterator();
                    Waypoint waypoint = iterator.hasNext() ? iterator.next() : null;
                    // Collects the waypoints before waypointId that are not checked in, not done
                    // and not set to ignore auto checkout; if the id is not in this task, all such
                    // waypoints of the task are collected. E.g. A checked in, B open and C clicked
                    // reports only B.
                    while (waypoint != null && waypoint.getId() != waypointId) {
                        if (!waypoint.isCheckedIn() && !waypoint.isDone() && !waypoint.isIgnoreAutoCheckout()) {
                            missedWayPointsPerTask.add(waypoint.getId());
                        }
                        waypoint = iterator.hasNext() ? iterator.next() : null;
                    }
                }

                missedWayPoints.addAll(missedWayPointsPerTask);
            }

            if (task.getId() == taskIdIn) {
                break;
            }
        }

        // The API is called only when at least one id was found, with the ids copied into a long
        // array in collection order.
        if (!missedWayPoints.isEmpty()) {
            long[] missedIds = new long[missedWayPoints.size()];
            List<Long> missedIdsList = new ArrayList<>(missedWayPoints);
            for (int i = 0; i < missedWayPoints.size(); i++) {
                missedIds[i] = missedIdsList.get(i);
            }

            waypointApi.missedWayPoints(missedIds);
        }

    }


    /**
     * @return true if waypoint was checked in or has an ongoing smart alert
     */
    public final boolean isWaypointResolved(@NonNull Waypoint waypoint) {
        return waypoint.isCheckedIn() || geofenceProvider.hasOngoingSmartAlert(waypoint.getId());
    }

    /**
     * Reports missed waypoints when the clicked waypoint is served out of order.
     * In route mode, an earlier allowed and accepted task with an unresolved current waypoint makes it out of order.
     */
    public void checkOrderOfTask(@NonNull TaskProvider taskProvider, @NonNull Task taskClicked, @NonNull Waypoint waypointClicked) {
        // In route mode, an earlier task that the configuration allows, that is accepted and whose
        // current waypoint is neither done nor resolved makes the click out of order. Missed
        // waypoints are then reported across the accepted tasks up to the clicked waypoint's task.
        if (configProvider.getConfiguration().isRouteMode()) {
            List<evlaria.models.tasks.Task> acceptedTasks = taskProvider.getAcceptedTasks();

            boolean outOfOrder = false;
            for (Task existingTask : acceptedTasks) {
                if (existingTask.getId() == taskClicked.getId()) {
                    break;
                }

                // if an earlier task still has an unresolved current waypoint, the waypoint clicked is out of order
                if (configProvider.getConfiguration().isAllowed(existingTask) && existingTask.isAccepted()) {
                    Waypoint wp = existingTask.getCurrentWayPoint();
                    if (wp != null && !wp.isDone()) {
                        if (!isWaypointResolved(wp)) {
                            outOfOrder = true;
                            break;
                        }
                    }
                }
            }

            if (outOfOrder) {
                reportMissedWayPoints(waypointClicked.getTaskId(), waypointClicked.getId(), acceptedTasks);
            } else {
                // When no earlier task blocks, or outside route mode, only the waypoints inside
                // the clicked task are checked and reported.
                if (isOutOfOrder(taskClicked, waypointClicked)) {
                    reportMissedWayPoints(taskClicked.getId(), waypointClicked.getId(), Collections.singletonList(taskClicked));
                }
            }
        } else {
            if (isOutOfOrder(taskClicked, waypointClicked)) {
                reportMissedWayPoints(taskClicked.getId(), waypointClicked.getId(), Collections.singletonList(taskClicked));
            }
        }


    }
}
