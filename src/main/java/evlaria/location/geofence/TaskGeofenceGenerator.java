/*
 * Builds waypoint geofences and keeps the geofences registered in GeofenceProvider in step with
 * waypoint state. A waypoint gets an enter geofence until it is checked in and an exit geofence
 * afterwards, sized by the check-in or checkout radius from ConfigProvider; createGeofence drops
 * transitions the configuration does not act on. getFutureGeofences gathers home geofences,
 * geofences for tasks fetched from TaskProvider by status, and, in route mode, geofences for
 * queued accepted tasks. The limit fields cap the geofences per task, the queued tasks and the
 * registered total. onSilentCheckInReported and setGeofenceForWayPoint change registered geofences
 * directly instead of returning lists.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.Geofence;

import evlaria.logging.BringgLog;
import evlaria.models.Task;
import evlaria.models.Waypoint;
import evlaria.models.configuration.Configuration;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskProvider;
import evlaria.tasks.start.autoStart.TaskAutomator;
import evlaria.util.ext.LocationExtensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Creates geofences for task way points.
 */
public class TaskGeofenceGenerator {


    public final ConfigProvider configProvider;
    public final GeofenceProvider geofenceProvider;
    public final TaskProvider taskProvider;

    /**
     * Maximum number of future tasks that get geofences, also used as the recalculation threshold.
     */
    public int recalculateThreshold = 4;

    /**
     * Maximum number of way point geofences created for a single task.
     */
    public int maxWayPointGeofences = 5;
    /**
     * Ceiling on the provider's registered geofence count: allowMoreFutureGeofences is true only
     * while the count is below it, e.g. 19 gives true and 20 gives false.
     */
    public int maxFutureGeofences = 20;


    public TaskGeofenceGenerator(ConfigProvider configProvider, GeofenceProvider geofenceProvider, TaskProvider taskProvider) {
        this.configProvider = configProvider;
        this.geofenceProvider = geofenceProvider;
        this.taskProvider = taskProvider;
    }


    /**
     * @return the geofence, or null if the configuration does not allow the enter/ exit transition
     */
    @Nullable
    public final TaskGeofence createGeofence(long taskId, long wayPointId, double latitude, double longitude, int radius, int transitionType, boolean silent) {

        // Starts false, so any transition type other than enter or exit makes the method return
        // null.
        boolean allowedTransitionOnConfig = false;

        // 1 = enter transition
        if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Configuration configuration = configProvider.getConfiguration();
            // An enter geofence is kept if the configuration does any of auto check-in, check-in
            // alert or silent check-in report; the exit branch below does the same with the
            // checkout flags.
            allowedTransitionOnConfig = configuration.shouldAutoCheckIn()
                    || configuration.shouldAlertOnCheckIn()
                    || configuration.shouldSilentReportOnCheckIn();
        }
        // 2 = exit transition
        if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Configuration configuration = configProvider.getConfiguration();
            allowedTransitionOnConfig = configuration.shouldAutoCheckout()
                    || configuration.shouldAlertOnCheckout()
                    || configuration.shouldSilentReportOnCheckout();
        }

        if (!allowedTransitionOnConfig) {
            return null;
        }

        return new TaskGeofence(taskId, wayPointId, latitude, longitude, radius, transitionType, silent);
    }

    public boolean allowMoreFutureGeofences() {
        return geofenceProvider.getCurrentGeofenceCount() < maxFutureGeofences;
    }

    public List<BringgGeofence> getFutureGeofences(@NonNull Collection<HomeGeofence> homeGeofences, @NonNull TaskAutomator taskAutomatorInQueue, boolean addFutureTasks) {
        // Home geofences come first in the result, then task waypoint geofences, then route-mode
        // queued-task geofences; an empty home collection is logged but the rest is still added.
        List<BringgGeofence> result = new ArrayList<>();
        if (!homeGeofences.isEmpty()) {
            result.addAll(homeGeofences);
        } else {
            BringgLog.error("TaskGeofenceGenerator", "homeGeofences list is empty");
        }

        if (addFutureTasks) {
            for (Task task : taskProvider.getTasksByStatus(2, 3)) {
                // Tasks with a negative id get no geofences.
                if (task.getId() < 0) {
                    continue;
                }
                List<TaskGeofence> geofences = getGeofenceForFutureWayPoints(task);
                result.addAll(geofences);
            }
        }


        if (configProvider.getConfiguration().isRouteMode()) {
            List<TaskGeofence> geofencesForFutureTasks = getGeofencesForFutureTasks(taskAutomatorInQueue.getSortedTasks());

            result.addAll(geofencesForFutureTasks);
        }

        return result;
    }

    /**
     * @return geofences for the task's way points from the current one on
     */
    public List<TaskGeofence> getGeofenceForFutureWayPoints(@NonNull Task task) {

        List<? extends Waypoint> taskWayPoints = task.getWayPoints();
        int currentWayPointIndex = task.getCurrentWayPointIndex();

        // -1 marks a task without a current waypoint, so no geofences are built for it.
        if (currentWayPointIndex == -1) {
            return Collections.emptyList();
        }

        int totalWayPoints;

        Configuration configuration = configProvider.getConfiguration();
        // Upper bound of the loop: with cluster mode on and the current index at 0, only index 0
        // is visited; otherwise the loop runs to the last waypoint.
        if (configuration.isClusterMode() && task.getCurrentWayPointIndex() == 0) {
            // in cluster mode only the first way point gets a geofence
            totalWayPoints = 1;
        } else {
            totalWayPoints = task.getWayPoints().size();
        }

        List<TaskGeofence> geofences = new ArrayList<>(taskWayPoints.size());

        // Walks from the current waypoint to the bound, e.g. five waypoints with current index 2
        // visit indexes 2, 3 and 4; earlier waypoints never get geofences here.
        for (int wayPointIndex = currentWayPointIndex; wayPointIndex < totalWayPoints; wayPointIndex++) {
            // Checked before each waypoint, so a task yields at most maxWayPointGeofences entries;
            // waypoints that produce no geofence do not count toward this cap.
            if (geofences.size() >= maxWayPointGeofences) {
                break;
            }


            Waypoint wayPoint = taskWayPoints.get(wayPointIndex);

            TaskGeofence taskGeofenceCheckedout = null;
            // Done waypoints are skipped; a checked-in waypoint is watched for exit and any other
            // waypoint for enter.
            if (!wayPoint.isDone()) {
                int geofenceTransition = -1;
                if (wayPoint.isCheckedIn()) {
                    geofenceTransition = Geofence.GEOFENCE_TRANSITION_EXIT;
                } else {
                    geofenceTransition = Geofence.GEOFENCE_TRANSITION_ENTER;
                }

                // A waypoint set to ignore auto checkout gets no exit geofence, and one set to
                // ignore auto check-in gets no enter geofence.
                boolean validGeofence = !(geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && wayPoint.isIgnoreAutoCheckout());
                validGeofence = validGeofence && !(geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER && wayPoint.isIgnoreAutoCheckIn());


                if (validGeofence) {
                    int triggerRadius = -1;
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        triggerRadius = configProvider.getConfiguration().getCheckInGeofenceRadius();
                    } else {
                        triggerRadius = configProvider.getConfiguration().getCheckoutGeofenceRadius();
                    }

                    // createGeofence may still return null when the configuration has no action
                    // for this transition, and then nothing is added.
                    taskGeofenceCheckedout = createGeofence(wayPoint.getTaskId(), wayPoint.getId(),
                            wayPoint.getLat(), wayPoint.getLng(), triggerRadius, geofenceTransition, wayPoint.isSilent());

                }
            }

            if (taskGeofenceCheckedout != null) {
                geofences.add(taskGeofenceCheckedout);
            }
        }
        return geofences;
    }

    /**
     * Counts only accepted tasks that have not started and stops after recalculateThreshold of
     * them, e.g. with six such tasks and the default of 4 only the first four contribute. The
     * limit counts tasks, not geofences, so the list can hold up to 4 × 5 = 20 entries.
     */
    public List<TaskGeofence> getGeofencesForFutureTasks(List<? extends Task> tasksInQueue) {
        List<TaskGeofence> taskGeofences = new ArrayList<>();
        if (configProvider.getConfiguration().isRouteMode()) {
            int index = 0;
            for (Task task : tasksInQueue) {
                if (task.isAccepted() && !task.isStarted()) {
                    if (index < recalculateThreshold) {
                        taskGeofences.addAll(getGeofenceForFutureWayPoints(task));
                    } else {
                        break;
                    }
                    index++;
                }
            }
        }
        return taskGeofences;
    }

    public int getMaxFutureGeofenceAllowed() {
        return maxFutureGeofences;
    }

    /**
     * if silent checkin, replace with checkout geofence
     */
    public void onSilentCheckInReported(long taskId, long wayPointId) {

        // A waypoint missing from TaskProvider is logged and no geofence is changed.
        Waypoint wayPoint = taskProvider.getWayPoint(taskId, wayPointId);
        if (wayPoint == null) {
            BringgLog.error("TaskGeofenceGenerator", "waypoint is null, wayPointId=" + wayPointId);
            return;
        }

        // The silent geofence is removed first and replaced by an exit geofence (transition type
        // 2) at the checkout radius. That geofence is registered only if createGeofence permits
        // it; otherwise nothing replaces the silent geofence.
        geofenceProvider.removeSilentGeofence(wayPointId);
        TaskGeofence taskGeofence = createGeofence(taskId, wayPointId, wayPoint.getLat(), wayPoint.getLng(),
                configProvider.getConfiguration().getCheckoutGeofenceRadius(), 2, wayPoint.isSilent());
        if(taskGeofence  != null){
            geofenceProvider.registerGeofence(taskGeofence);
        }
    }

    /**
     * Aligns the registered geofence of one waypoint with its state, and ignores a null waypoint.
     * Invalid coordinates, an ignore flag for the current phase, or a done waypoint remove the
     * waypoint's geofences and end the call.
     */
    public void setGeofenceForWayPoint(Waypoint waypoint) {
        if (waypoint != null) {
            if (!LocationExtensions.isValid(waypoint.getLat(), waypoint.getLng())) {
                geofenceProvider.removeGeofencesForWayPoint(waypoint.getId());
                return;
            }

            if (!waypoint.isCheckedIn() && waypoint.isIgnoreAutoCheckIn()) {
                geofenceProvider.removeGeofencesForWayPoint(waypoint.getId());
                return;
            }

            if (waypoint.isCheckedIn() && waypoint.isIgnoreAutoCheckout()) {
                geofenceProvider.removeGeofencesForWayPoint(waypoint.getId());
                return;
            }

            if (waypoint.isDone()) {
                geofenceProvider.removeGeofencesForWayPoint(waypoint.getId());
                return;
            }

            // enter (1) until checked in, then exit (2)
            int geofenceTransition = 1;
            if (waypoint.isCheckedIn()) {
                geofenceTransition = 2;
            }
            Configuration configuration = configProvider.getConfiguration();
            int triggerRadius = waypoint.isCheckedIn() ?
                    configuration.getCheckoutGeofenceRadius() :
                    configuration.getCheckInGeofenceRadius();

            // Built directly rather than through createGeofence, so the configuration's check-in
            // and checkout flags are not consulted here.
            TaskGeofence taskGeofence = new TaskGeofence(waypoint.getTaskId(), waypoint.getId(),
                    waypoint.getLat(), waypoint.getLng(), triggerRadius, geofenceTransition, waypoint.isSilent());
            BringgGeofence ongoingGeofence  = geofenceProvider.getGeofenceOfWayPoint(waypoint.getId());
            // An existing geofence is replaced only when its transition type differs, e.g. an
            // enter geofence is registered and the waypoint is now checked in. If the type is the
            // same, the existing geofence is kept even if the radius setting has changed.
            if(ongoingGeofence != null) {
                if(ongoingGeofence.getTransitionType() != taskGeofence.getTransitionType()){
                    // transition type has been changed. need to replace geofence
                    // if ongoing geofence is not same as incoming geofence remove the existing one and add the new one
                    geofenceProvider.removeGeofencesForWayPoint(waypoint.getId());
                    geofenceProvider.registerGeofence(taskGeofence);
                }
            }else{
                geofenceProvider.registerGeofence(taskGeofence);
            }
        }
    }

    /**
     * True when capacity is at or below recalculateThreshold, e.g. 4 gives true and 5 gives false
     * with the default of 4.
     */
    public boolean shouldRecalculateFor(int capacity) {
        return capacity <= recalculateThreshold;
    }
}
