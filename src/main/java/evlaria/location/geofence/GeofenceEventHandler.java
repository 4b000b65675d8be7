/*
 * Decides what to do with a task waypoint geofence transition once smart-alert processing has
 * finished. onGeofenceHandled runs a chain of guards: on shift, task and waypoint present locally,
 * task allowed or a silent report configured, and waypoint state matching the transition. It then
 * offers the transition to executors registered per task through addTaskGeofenceEventExecutor, and
 * the first one that accepts it consumes it. Otherwise the configuration and per-waypoint flags
 * choose an automatic check-in or checkout event, a visible alert or a silent report on the
 * listener. A timeline is saved per waypoint just before each of these and is read back once
 * through getGeofenceTimeline.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;

import evlaria.content.teams.TeamRepository;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.ShiftStateProvider;
import evlaria.providers.TaskByIdProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class GeofenceEventHandler implements TaskGeofenceEventCallback {
    /**
     * Shared sentinel that getGeofenceTimeline returns when nothing is stored, so callers never
     * receive null.
     */
    public static final GeofenceTimeline emptyTimeline = GeofenceTimeline.empty();
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final ShiftStateProvider shiftStateProvider;
    @NonNull
    public final TaskByIdProvider taskByIdProvider;
    @NonNull
    public BringgGeofenceListener geofenceListener;
    @NonNull
    public TeamRepository teamRepository;

    /**
     * Executors per task id; each set keeps registration order and ignores an executor that is
     * already registered for that task.
     */
    @NonNull
    public Map<Long, Collection<TaskGeofenceEventExecutor>> executorsByTaskId = new HashMap<>();

    /**
     * Holds only the last saved timeline per waypoint: a newer save replaces it, and
     * getGeofenceTimeline removes it when read.
     */
    @NonNull
    public Map<Long, GeofenceTimeline> timelinesByWayPointId = new HashMap<>();

    public GeofenceEventHandler(
            @NonNull ConfigProvider configProvider,
            @NonNull TaskByIdProvider taskByIdProvider,
            @NonNull ShiftStateProvider shiftStateProvider,
            @NonNull BringgGeofenceListener geofenceListener,
            @NonNull TeamRepository teamRepository
    ) {
        this.configProvider = configProvider;
        this.shiftStateProvider = shiftStateProvider;
        this.geofenceListener = geofenceListener;
        this.taskByIdProvider = taskByIdProvider;
        this.teamRepository = teamRepository;
    }

    /**
     * The stored time is the wall clock at the moment of the decision, not the trigger time passed
     * to onGeofenceHandled, and any timeline still held for the same waypoint is overwritten.
     */
    public final void saveGeofenceTimeline(@NonNull WayPointTransitionData wayPointTransitionData) {
        long wayPointId = wayPointTransitionData.getWaypointId();
        long transition = wayPointTransitionData.getTransitionType();
        long triggeredAt = System.currentTimeMillis();
        GeofenceTimeline geofenceTimeline = new GeofenceTimeline(wayPointTransitionData, triggeredAt);
        BringgLog.info("GeofenceEventHandler", "saveGeofenceTimeline(): GeofenceTimeline=" + geofenceTimeline + ", transition=" + transition);
        timelinesByWayPointId.put(wayPointId, geofenceTimeline);
    }

    @Override
    public void addTaskGeofenceEventExecutor(long taskId, @NonNull TaskGeofenceEventExecutor executor) {
        Collection<TaskGeofenceEventExecutor> executors = executorsByTaskId.get(taskId);
        if (executors == null) {
            executors = new LinkedHashSet<>();
        }
        executors.add(executor);
        executorsByTaskId.put(taskId, executors);
    }

    /**
     * An alert is skipped when the geofence is silent or its request id is no longer among the
     * listener's current geofence ids, for example after the geofence was removed while the
     * transition was in flight; a silent geofence skips the active-id lookup entirely.
     */
    public final boolean isAlertSkipped(@NonNull WayPointTransitionData wayPointTransitionData) {
        String requestId = wayPointTransitionData.getRequestId();
        boolean isAlertSkipped = false;
        if (wayPointTransitionData.geofence.isSilent()) {
            isAlertSkipped = true;
            BringgLog.debug("GeofenceEventHandler", "show geofence: geofence is silent " + requestId);
        } else {
            Collection<String> activeGeofenceIds = geofenceListener.getCurrentGeofenceIds();
            if (!activeGeofenceIds.contains(requestId)) {
                isAlertSkipped = true;
                BringgLog.debug("GeofenceEventHandler", "show geofence: geofence no longer active " + requestId);
            }
        }
        if (!isAlertSkipped) {
            BringgLog.debug("GeofenceEventHandler", "showing alert for geofence " + requestId);
        }
        return isAlertSkipped;
    }

    @NonNull
    @Override
    public GeofenceTimeline getGeofenceTimeline(long wayPointId) {
        GeofenceTimeline geofenceTimeline = timelinesByWayPointId.remove(wayPointId);
        if (geofenceTimeline == null) {
            geofenceTimeline = emptyTimeline;
        }
        return geofenceTimeline;
    }

    @Override
    public void onGeofenceHandled(@NonNull TaskGeofence geofence, long triggeredAt, @NonNull SmartAlertData data) {
        BringgLog.debug("GeofenceEventHandler", "handleGeofenceAlert for " + geofence.getRequestId() + ", triggered at: " + triggeredAt + " and ran for " + data.getTotalAlgorithmRun());
        // The guards run in order (off shift, missing task, missing waypoint), and each one ends
        // handling with only a warning, before any configuration is read.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.warn("GeofenceEventHandler", "ignoring task geofence - user is off-shift, geofence=" + geofence);
            return;
        }

        Task task = taskByIdProvider.getTaskById(geofence.getTaskId());
        if (task == null) {
            BringgLog.warn("GeofenceEventHandler", "ignoring task geofence - task doesn't exist locally, geofence=" + geofence);
            return;
        }

        Waypoint waypoint = task.getWayPointById(geofence.getWayPointId());
        if (waypoint == null) {
            BringgLog.warn("GeofenceEventHandler", "ignoring task geofence - waypoint doesn't exist locally, geofence=" + geofence);
            return;
        }

        // Eligible if the configuration allows the task, or if an enter arrives with silent
        // check-in reporting on, or an exit with silent checkout reporting on. Example: task not
        // allowed, exit transition, silent checkout on gives eligible.
        boolean isEligible = configProvider.getConfiguration().isAllowed(task);
        if (!isEligible) {
            isEligible = geofence.isEnterTransition() &&
                    configProvider.getConfiguration().shouldSilentReportOnCheckIn();

            if (!isEligible) {
                isEligible = geofence.isExitTransition() &&
                        configProvider.getConfiguration().shouldSilentReportOnCheckout();
            }
        }

        if (!isEligible) {
            BringgLog.warn("GeofenceEventHandler", "ignoring task geofence - task is not allowed, geofence=" + geofence);
            return;
        }

        boolean smartAlertHandled = false;
        // An enter counts only for a waypoint that is neither checked in nor done, and an exit
        // only for a checked-in waypoint; any other transition type leaves false. Example: an
        // enter on a done waypoint stops here.
        switch (geofence.getTransitionType()) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                smartAlertHandled = !waypoint.isCheckedIn() && !waypoint.isDone();
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                smartAlertHandled = waypoint.isCheckedIn();
                break;
        }

        BringgLog.debug("GeofenceEventHandler", "smart alert handled=[" + smartAlertHandled + "], geofence=" + geofence);

        if (!smartAlertHandled) return;

        WayPointTransitionData wayPointTransitionData = new WayPointTransitionData(geofence, task, waypoint, data);

        boolean executedByHandler = false;
        // Executors are tried in registration order; the first one that returns true consumes the
        // transition, and nothing below runs: no timeline is saved and the listener is not called.
        Collection<TaskGeofenceEventExecutor> executors = executorsByTaskId.get(wayPointTransitionData.getTaskId());
        if (executors != null) {
            for (TaskGeofenceEventExecutor executor : executors) {
                if (executor.handleWayPointGeofence(wayPointTransitionData)) {
                    executedByHandler = true;
                    break;
                }
            }
        }

        if (executedByHandler) {
            return;
        }

        int transition = wayPointTransitionData.getTransitionType();
        // An enter for a task that has not started, at coordinates the listener matches to an
        // active team's home, is dropped without a log, so it fires no event, alert or report.
        if (wayPointTransitionData.isEnterTransition() &&
                !wayPointTransitionData.task.isStarted() &&
                geofenceListener.isHomeCoordinates(teamRepository.getActiveTeams(), wayPointTransitionData.getLatitude(), wayPointTransitionData.getLongitude())) {
            return;
        }

        boolean shouldFireEvent = false;
        // A per-waypoint flag, when non-null, overrides the configuration; null falls back to it
        // (&& binds tighter than ||). Example: getAutoCheckIn() false with configured auto
        // check-in gives false, so the alert branch runs instead.
        switch (wayPointTransitionData.getTransitionType()) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                shouldFireEvent = wayPointTransitionData.getAutoCheckIn() == null && configProvider.getConfiguration().shouldAutoCheckIn() ||
                        wayPointTransitionData.getAutoCheckIn() != null && wayPointTransitionData.getAutoCheckIn();
                break;

            case Geofence.GEOFENCE_TRANSITION_EXIT:
                shouldFireEvent = wayPointTransitionData.getAutoCheckout() == null && configProvider.getConfiguration().shouldAutoCheckout() ||
                        wayPointTransitionData.getAutoCheckout() != null && wayPointTransitionData.getAutoCheckout();
                break;
        }

        if (shouldFireEvent) {
            // The timeline is stored before the listener is notified, so it is already in place
            // when the callback runs.
            saveGeofenceTimeline(wayPointTransitionData);

            if (wayPointTransitionData.isExitTransition()) {
                geofenceListener.onRegionExit(wayPointTransitionData);
            } else if (wayPointTransitionData.isEnterTransition()) {
                geofenceListener.onRegionEnter(wayPointTransitionData);
            }

        } else {
            // Fallback order: an alert if one is configured for this transition, otherwise a
            // silent report if one is configured; either is dropped, with no timeline saved, when
            // isAlertSkipped returns true.
            boolean showAlert = false;
            switch (transition) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    showAlert = configProvider.getConfiguration().shouldAlertOnCheckIn();
                    break;

                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    showAlert = configProvider.getConfiguration().shouldAlertOnCheckout();
                    break;
            }

            if (showAlert) {
                if (!isAlertSkipped(wayPointTransitionData)) {
                    saveGeofenceTimeline(wayPointTransitionData);

                    geofenceListener.showGeofenceAlert(wayPointTransitionData);
                }
            } else {
                boolean shouldSilentReport = false;
                switch (transition) {
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        shouldSilentReport = configProvider.getConfiguration().shouldSilentReportOnCheckIn();
                        break;

                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        shouldSilentReport = configProvider.getConfiguration().shouldSilentReportOnCheckout();
                        break;
                }

                if (shouldSilentReport && !isAlertSkipped(wayPointTransitionData)) {
                    saveGeofenceTimeline(wayPointTransitionData);

                    geofenceListener.reportSilentCheck(wayPointTransitionData);
                }
            }
        }
    }

    /**
     * Host services the handler relies on: four notification callbacks, isHomeCoordinates for the
     * check on unstarted tasks, and getCurrentGeofenceIds behind isAlertSkipped.
     */
    public interface BringgGeofenceListener {
        void showGeofenceAlert(@NonNull WayPointTransitionData wayPointTransitionData);

        void reportSilentCheck(@NonNull WayPointTransitionData wayPointTransitionData);

        void onRegionEnter(@NonNull WayPointTransitionData wayPointTransitionData);

        void onRegionExit(@NonNull WayPointTransitionData wayPointTransitionData);

        boolean isHomeCoordinates(List<Home> homes, double latitude, double longitude);

        @NonNull
        Collection<String> getCurrentGeofenceIds();
    }
}
