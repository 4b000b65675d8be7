/*
 * Turns geofence events, location updates and car Bluetooth changes into smart alerts for task
 * waypoints and home geofences, then acts on each alert's outcome. Every trigger path filters its
 * candidates, skips any geofence whose request id already has an alert in smartAlerts, and calls
 * generateSmartAlertAndStart. That method snapshots user, device, charger, battery and network
 * state, registers the alert and starts it. The alert later calls back through
 * onSmartAlertHandled, onSmartAlertCanceled or onSuspicionToHandle. Handling removes the map entry
 * so the same geofence can trigger again, then passes home results to homeBaseGeofenceManager or
 * forwards task results to taskGeofenceEventCallback.
 */
package evlaria.location.regiondetection;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import common.CollectionUtil;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;

import evlaria.bluetooth.CarBTStateChangedListener;
import evlaria.connection.NetworkStateProvider;
import evlaria.connection.http.api.AnalyticsApi;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.HomeEventTransitionData;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.geofence.TaskGeofence;
import evlaria.location.geofence.TaskGeofenceEventCallback;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.home.HomeGeofenceState;
import evlaria.location.regiondetection.rules.GeofenceRuleVerifier;
import evlaria.location.reporting.TransitionEventReporter;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.BringgConfiguration;
import evlaria.models.Home;
import evlaria.models.Merchant;
import evlaria.models.Task;
import evlaria.models.Waypoint;
import evlaria.models.configuration.Configuration;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ChargingStatusProvider;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskProvider;
import evlaria.providers.UserStatusProvider;
import evlaria.reporting.EventReporter;
import evlaria.util.BluetoothStateProvider;
import evlaria.util.Executors;
import evlaria.util.LocationUtil;

import analytics.RegionDetectionReportTask;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dispatch.TaggedTask;
import app.dispatch2.DispatchRunnable;

public class SmartAlertManager implements SmartAlertContainer, LocationListener, SmartAlertDecisionCallback, CarBTStateChangedListener {
	private static final String TAG = "SmartAlertManager";

	@NonNull
	public final Executors executors;

	/**
	 * Alerts in progress, keyed by geofence request id. A key's presence is what hasOngoingAlert
	 * checks to block a second alert for the same geofence; removal on handle, cancel or geofence
	 * removal lets that geofence trigger again.
	 */
	public final ConcurrentHashMap<String, SmartAlert> smartAlerts = new ConcurrentHashMap<>();
	public final UserStatusProvider userStatusProvider;
	public LastLocationProvider lastLocationProvider;
	public AnalyticsApi analyticsApi;
	public TaskProvider taskProvider;
	public ConfigProvider configProvider;
	public HomeBaseGeofenceManager homeBaseGeofenceManager;
	/**
	 * Filled only through addMonitoredRegion and keyed by region id, so a later region with the
	 * same id replaces the earlier one.
	 */
	public ConcurrentHashMap<String, MonitoredRegion> monitoredRegions;
	public final ChargingStatusProvider chargingStatusProvider;
	@NonNull
	public final CarHandsFreeConnectionDataProvider carHandsFreeConnectionDataProvider;
	public TaskGeofenceEventCallback taskGeofenceEventCallback;
	/**
	 * Created lazily by the first exit-transition alert and bound to the main looper, so delayed
	 * runnables run on the main thread whichever thread posted them.
	 */
	public Handler handler;
	@Nullable
	public EventReporter homeEventReporter;
	/**
	 * Observers told about geofence triggers, exit triggers and home state flips; being a set,
	 * adding the same listener twice keeps one entry.
	 */
	public final Set<DebuggingHomeDetectionListener> debuggingHomeDetectionListeners = new HashSet<>();
	public SmartAlertSuspicionCallback suspicionCallback;
	@NonNull
	public final NetworkStateProvider networkStateProvider;
	@NonNull
	public final BatteryStateProvider batteryStateProvider;

	public SmartAlertManager(UserStatusProvider userStatusProvider, LastLocationProvider lastLocationProvider, AnalyticsApi analyticsApi, TaskProvider taskProvider,
							 ConfigProvider configProvider, HomeBaseGeofenceManager homeBaseGeofenceManager, TaskGeofenceEventCallback taskGeofenceEventCallback,
							 GeofenceRuleVerifier geofenceRuleVerifier, SmartAlertSuspicionCallback suspicionCallback,
							 ChargingStatusProvider chargingStatusProvider, @NonNull CarHandsFreeConnectionDataProvider carHandsFreeConnectionDataProvider,
							 @NonNull NetworkStateProvider networkStateProvider, @NonNull BatteryStateProvider batteryStateProvider,
							 @NonNull Executors executors) {
		this.userStatusProvider = userStatusProvider;
		this.lastLocationProvider = lastLocationProvider;
		this.analyticsApi = analyticsApi;
		this.chargingStatusProvider = chargingStatusProvider;
		this.configProvider = configProvider;
		this.batteryStateProvider = batteryStateProvider;
		this.taskProvider = taskProvider;
		this.homeBaseGeofenceManager = homeBaseGeofenceManager;
		this.taskGeofenceEventCallback = taskGeofenceEventCallback;
		this.suspicionCallback = suspicionCallback;
		this.executors = executors;
		monitoredRegions = new ConcurrentHashMap<>();
		this.carHandsFreeConnectionDataProvider = carHandsFreeConnectionDataProvider;
		this.networkStateProvider = networkStateProvider;
		// ruleVerifier is static on SmartAlert, so all SmartAlert instances share whichever
		// verifier was assigned last; building another manager replaces it.
		SmartAlert.ruleVerifier = geofenceRuleVerifier;
	}

	/**
	 * Returns true only for a geofence the home manager reports as an entered home geofence, and
	 * only when the home is already marked in-home or still has a pending fallback from home. Exit
	 * geofences and unknown ids always give false, so callers go on to start an alert.
	 */
	public final boolean isHomeGeofenceHandled(long homeId, String geofenceId) {
		if (homeBaseGeofenceManager.isEnteredHomeGeofence(geofenceId)) {
			if (homeBaseGeofenceManager.isInHome(homeId)) {
				BringgLog.info(LogTag.GEOFENCE_TRIGGERED, "already at home, geofenceId: " + geofenceId);
				return true;
			}

			if (homeBaseGeofenceManager.hasPendingFallbackItemFromHome(homeId)) {
				BringgLog.info(LogTag.GEOFENCE_TRIGGERED, "has pending fallback, geofenceId: " + geofenceId);
				return true;
			}
		}

		return false;
	}

	public void addDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
		this.debuggingHomeDetectionListeners.add(listener);
	}

	@Override
	public void addMonitoredRegion(MonitoredRegion monitoredRegion) {
		monitoredRegions.put(monitoredRegion.getId(), monitoredRegion);
	}

	/**
	 * Strict less-than, so a point exactly at the radius counts as outside. The distance from
	 * LocationUtil.distanceBetween is compared directly with the geofence radius, so both must
	 * share a unit.
	 */
	public boolean isWithinGeofence(Location location, @NonNull BringgGeofence geofence) {
		return LocationUtil.distanceBetween(location, geofence.getLatitude(), geofence.getLongitude()) < geofence.getRadius();
	}

	public SmartAlert removeSmartAlert(String geofenceId) {
		return smartAlerts.remove(geofenceId);
	}

	@Override
	public void clear() {
		smartAlerts.clear();
	}

	/**
	 * Scans tasks of one status for check-in (enter) or check-out (exit) candidates near the given
	 * location and starts a task-geofence alert for each qualifying current waypoint that has no
	 * alert running.
	 */
	@VisibleForTesting
	public void checkTaskGeofences(short triggeredBy, boolean isEnterRegion, @NonNull Location location) {
		ArrayList<Task> tasksToTriggerAlertFor = new ArrayList<>();
		Configuration configuration = configProvider.getConfiguration();

		// Enter uses the check-in radius and exit the check-out radius. Enter only looks at tasks
		// of status 2 and exit only at status 3.
		int radius = isEnterRegion ? configuration.getCheckInGeofenceRadius() : configuration.getCheckoutGeofenceRadius();
		int taskStatus = isEnterRegion ? 2 : 3;
		List<? extends Task> tasks = taskProvider.getTasksByStatus(taskStatus);
		for (Task task : tasks) {
			long taskId = task.getId();
			// Tasks with a negative id are never alerted on.
			if (taskId < 0) {
				continue;
			}

			boolean isWithinTaskRadius = LocationUtil.isWithinDistance(task, location, radius, true);
			// Enter needs the task inside the radius. Exit needs it outside the radius and also
			// available, so an unavailable task never checks out here.
			if (isEnterRegion && isWithinTaskRadius) {
				tasksToTriggerAlertFor.add(task);
			} else if (!isEnterRegion && task.isAvailable() && !isWithinTaskRadius) {
				tasksToTriggerAlertFor.add(task);
			}
		}

		for (Task task : tasksToTriggerAlertFor) {
			Waypoint waypoint = task.getCurrentWayPoint();
			// The current waypoint decides. Enter reacts only when it is started, not yet checked
			// in, not done, and auto check-in is not ignored. Exit reacts only when it is checked
			// in, not done, and auto check-out is not ignored. A null waypoint never reacts, so
			// the waypoint calls below cannot see null.
			boolean shouldReact = isEnterRegion
					? (waypoint != null && waypoint.isStarted() && !waypoint.isCheckedIn() && !waypoint.isDone() && !waypoint.isIgnoreAutoCheckIn())
					: (waypoint != null && waypoint.isCheckedIn() && !waypoint.isDone() && !waypoint.isIgnoreAutoCheckout());
			if (!shouldReact) {
				continue;
			}

			Configuration triggeredConfig = configProvider.getConfiguration();
			int triggeredRadius = isEnterRegion ? triggeredConfig.getCheckInGeofenceRadius() : triggeredConfig.getCheckoutGeofenceRadius();
			int transitionType = isEnterRegion ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
			// The geofence is centred on the waypoint's coordinates, not the task's, and carries
			// the waypoint's silent flag.
			BringgGeofence geofence = new TaskGeofence(task.getId(), waypoint.getId(), waypoint.getLat(), waypoint.getLng(), triggeredRadius, transitionType, waypoint.isSilent());

			// The request id built from task and waypoint ids is the dedup key, so a second
			// location update while the alert runs starts nothing new.
			if (hasOngoingAlert(geofence.getRequestId())) {
				BringgLog.debug(TAG, "smart alert already added - id: " + geofence.getRequestId());
			} else {
				generateSmartAlertAndStart(geofence, location, triggeredBy, null);
			}
		}
	}

	/**
	 * Starts exit alerts for home geofences the device has left. A geofence qualifies when the
	 * home manager reports it as an exit geofence, or as an exit geofence for the beacon service,
	 * and the location lies outside its circle.
	 */
	public void checkHomeGeofencesForExit(short triggeredBy, @Nullable Location location) {
		List<HomeGeofence> geofences = homeBaseGeofenceManager.getHomeGeofences();
		for (BringgGeofence geofence : geofences) {
			if (hasOngoingAlert(geofence.getRequestId())) {
				BringgLog.debug(TAG, "smart alert already added - id: " + geofence.getRequestId());
				continue;
			}

			boolean isInsideHomeGeofence = homeBaseGeofenceManager.isExitHomeGeofence(geofence.getRequestId());
			boolean isInsideHomeBeaconServiceGeofence = homeBaseGeofenceManager.isExitHomeGeofenceForBeaconService(geofence.getRequestId());
			if ((isInsideHomeGeofence || isInsideHomeBeaconServiceGeofence) && !isWithinGeofence(location, geofence)) {
				Home home = homeBaseGeofenceManager.getHomeByGeofenceId(geofence.getRequestId());
				if (home == null) {
					BringgLog.error(TAG, "tryHomeCheckOut: home is null");
					continue;
				}

				// Homes not at the home area are skipped even when the circle was left.
				if (!homeBaseGeofenceManager.isAtHomeArea(home.getId())) {
					continue;
				}

				// A beacon-service-only exit geofence is always handled. A plain exit geofence is
				// handled only while the home is still marked in-home.
				boolean shouldHandleByPolygon = false;
				if (!homeBaseGeofenceManager.isExitHomeGeofence(geofence.getRequestId())) {
					shouldHandleByPolygon = true;
				} else if (isInHome(home)) {
					shouldHandleByPolygon = true;
				}

				if (shouldHandleByPolygon) {
					generateSmartAlertAndStart(geofence, location, triggeredBy, home);

					// The polygon check runs after the circle alert has started, so both paths run
					// for polygon-enabled homes; a null merchant config skips only the polygon
					// step.
					if (home.isPolygonEnabled()) {
						Merchant.MerchantConfig config = homeBaseGeofenceManager.getAndValidateConfiguration(location, "tryHomeCheckOut");
						if (config == null) {
							BringgLog.error(TAG, "tryHomeCheckOut: merchant config is null");
							continue;
						}

						Log.e(TAG, "trigger polygon check");
						homeBaseGeofenceManager.tryLeftHomeWithPolygon(config, home, location);
					}
				}
			}
		}
	}

	/**
	 * Builds a SmartAlertData snapshot, wraps it in a SmartAlert whose trace reporter runs a
	 * RegionDetectionReportTask on analyticsApi, registers it under the geofence request id, and
	 * starts it. The trigger type is recorded both as current and original trigger.
	 */
	@VisibleForTesting
	public void generateSmartAlertAndStart(@NonNull BringgGeofence geofence, @Nullable Location location, short triggeredBy, @Nullable Home home) {
		SmartAlertData.Builder smartAlertDataBuilder = new SmartAlertData.Builder()
				.geofence(geofence)
				.location(location)
				.activityData(new SmartAlertActivityData(userStatusProvider.getCurrentUserActivity(), userStatusProvider.getCurrentActivityConfidenceLevel(), userStatusProvider.getLastTimeActivityChanged()))
				.transitionType(geofence.getTransitionType())
				.triggerType(triggeredBy)
				.originallyTriggeredBy(triggeredBy)
				.triggeredTs(System.currentTimeMillis())
				.detectedInCar(carHandsFreeConnectionDataProvider.getCarBTConnectionState())
				.lastConnectedToChargerAt(chargingStatusProvider.getLastChargerConnectedAt())
				.lastDisconnectedToChargerAt(chargingStatusProvider.getLastChargerDisconnectedAt())
				.checkChargerState(configProvider.getConfiguration().useChargerStateMonitoring())
				.deviceDataJson(userStatusProvider.getDeviceDataJson())
				.batteryLevel(batteryStateProvider.getBatteryState().getLevel())
				.chargingState(batteryStateProvider.getBatteryState().getChargingState())
				.deviceBluetoothEnabled(BluetoothStateProvider.isBluetoothEnabled())
				;

		// Task geofences carry task and waypoint ids. Home geofences carry a home id, taken from
		// the passed home when present and otherwise from the geofence itself. beaconConfigEnabled
		// is false whenever home is null.
		if (geofence.isTaskGeofence()) {
			TaskGeofence taskGeofence = (TaskGeofence) geofence;
			smartAlertDataBuilder
					.taskId(taskGeofence.getTaskId())
					.waypointId(taskGeofence.getWayPointId());
		} else if (geofence.isHomeGeofence()) {
			smartAlertDataBuilder
					.homeId(home != null ? home.getId() : ((HomeGeofence) geofence).getHomeId())
					.beaconConfigEnabled(home != null && home.isBeaconEnabled());
		}

		smartAlertDataBuilder.networkState(networkStateProvider.getCurrentNetworkState());

		SmartAlertData smartAlertData = smartAlertDataBuilder.build();

		SmartAlert smartAlert = new SmartAlert(smartAlertData, configProvider.getConfiguration().getSmartAlertConfig(), this, (traceSteps, data) -> new RegionDetectionReportTask(analyticsApi).execute(traceSteps, data));

		String geofenceRequestId = geofence.getRequestId();
		// With a null request id the alert still starts but is never stored, so hasOngoingAlert
		// cannot find it and removal by id cannot reach it.
		if (geofenceRequestId != null) {
			smartAlerts.put(geofenceRequestId, smartAlert);
		}

		// Registered before start, so an alert that finishes at once still finds its entry to
		// remove.
		smartAlert.start(smartAlertData);
		// Only exit transitions post a DispatchRunnable built from this manager, the geofence and
		// the snapshot, delayed 180000 ms, which is three minutes; enter transitions post nothing.
		if (geofence.getTransitionType() == Geofence.GEOFENCE_TRANSITION_EXIT) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}

			handler.postDelayed(new DispatchRunnable(this, geofence, smartAlertData), 180000L);
		}
	}

	public Collection<DebuggingHomeDetectionListener> getDebuggingHomeDetectionListeners() {
		return debuggingHomeDetectionListeners;
	}

	@Override
	public boolean hasOngoingAlert(String geofenceId) {
		return geofenceId != null && smartAlerts.containsKey(geofenceId);
	}

	public boolean isInHome(@NonNull Home home) {
		return homeBaseGeofenceManager.isInHome(home);
	}

	/**
	 * Connecting to a car's Bluetooth runs the exit-region checks.
	 */
	@Override
	public void onCarBTDeviceConnected(@NonNull BluetoothDevice device) {
		onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_CAR_BLUETOOTH);
	}

	/**
	 * Disconnecting from the car runs the enter-region checks.
	 */
	@Override
	public void onCarBTDeviceDisconnected() {
		onTriggerForEnterRegion(SmartAlert.TRIGGER_TYPE_CAR_BLUETOOTH);
	}

	/**
	 * Removes the alert for a deleted geofence. An alert already handled is only logged. Otherwise
	 * it is marked canceled, and the step that CollectionUtil.getFromEnd returns for offset 1
	 * supplies the data for logging step 18 and reporting the trace. With no recorded steps
	 * nothing is logged or reported.
	 */
	@Override
	public void onGeofenceRemoved(String requestId) {
		SmartAlert smartAlert = smartAlerts.remove(requestId);
		if (smartAlert != null) {
			if (smartAlert.hasBeenHandled()) {
				BringgLog.error("SmartAlertAlgorithm", "abort() hasBeenHandled = true");
			} else {
				smartAlert.canceled = true;
				List<StepItem> items = smartAlert.steps;
				if (!items.isEmpty()) {
					StepItem lastStep = (StepItem) CollectionUtil.getFromEnd(items, 1);
					if (lastStep != null) {
						SmartAlertData smartAlertData = lastStep.getData();
						smartAlert.logStep(smartAlertData.getGeofence().getRequestId(), 18, smartAlertData);
						smartAlert.reportTrace(smartAlertData);
					}
				}
			}
		}
	}

	/**
	 * Entry point for platform geofence events. Debug listeners hear every trigger first, even
	 * those later dropped. Task triggers stop when the task exists but the configuration does not
	 * allow it; an unknown task still goes on. All triggers then stop when an alert for the same
	 * request id is running.
	 */
	@Override
	public void onGeofenceTriggered(@NonNull BringgGeofence geofence) {
		for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : debuggingHomeDetectionListeners) {
			debuggingHomeDetectionListener.onGeofenceTriggered(geofence);
		}

		Home handledHome = null;

		if (geofence.isTaskGeofence()) {
			TaskGeofence taskGeofence = (TaskGeofence) geofence;
			long taskId = taskGeofence.getTaskId();

			BringgLog.info(LogTag.GEOFENCE_TRIGGERED, "[" + geofence.getTransitionType() + "] task: " + taskId);

			Task task = taskProvider.getTaskById(taskId);

			Configuration configuration = configProvider.getConfiguration();

			if (task != null && !configuration.isAllowed(task)) {
				BringgLog.error("onGeofence", "task not available. id = " + task.getId() + "; status:" + task.getStatus());
				return;
			}
		} else if (geofence.isHomeGeofence()) {
			long homeId = ((HomeGeofence) geofence).getHomeId();

			BringgLog.info(LogTag.GEOFENCE_TRIGGERED, "[" + geofence.getTransitionType() + "] home: " + homeId);
		}

		String geofenceRequestId = geofence.getRequestId();
		if (hasOngoingAlert(geofenceRequestId)) {
			BringgLog.debug(TAG, "onGeofenceTriggered: smart alert already exists. geofenceId = " + geofenceRequestId);
			return;
		}

		if (geofence.isHomeGeofence()) {
			BringgLog.debug(TAG, "onGeofenceTriggered: home geofence " + geofenceRequestId);

			// Home triggers need a home resolved from the geofence id. The beacon service is
			// started for beacon-enabled homes on entered geofences before the handled check, so
			// it starts even when no alert follows.
			handledHome = homeBaseGeofenceManager.getHomeByGeofenceId(geofenceRequestId);
			if (handledHome == null) {
				BringgLog.error(TAG, "onGeofenceTriggered: home is null. geofenceId = " + geofenceRequestId);
				return;
			}

			if (handledHome.isBeaconEnabled() && (homeBaseGeofenceManager.isEnteredHomeGeofence(geofenceRequestId)
					|| homeBaseGeofenceManager.isEnteredHomeGeofenceForBeaconService(geofenceRequestId))) {
				homeBaseGeofenceManager.startBeaconServiceIfNeeded(handledHome);
			}

			if (isHomeGeofenceHandled(handledHome.getId(), geofenceRequestId)) {
				return;
			}
		}

		// The last known location may be null; the alert is started with whatever the provider
		// returns.
		Location location = lastLocationProvider.getLastLocation();

		BringgLog.debug(TAG, "triggering smart alert");

		generateSmartAlertAndStart(geofence, location, SmartAlert.TRIGGER_TYPE_GEOFENCE, handledHome);
	}

	@Override
	public void onLocationChanged(@NonNull Location location) {
		// The work runs on the computation executor, so the caller's thread does not wait on task
		// scans.
		executors.computation().execute(() -> {
			// nothing to check until the configuration is available
			if (!configProvider.isConfigurationSet()) {
				BringgLog.debug(TAG, "onLocationChanged: config wasn't synced yet");
				return;
			}

			// TaggedTask runs synchronously before the scans. The enter scan then runs before the
			// exit scan, and each reads the configuration again.
			new TaggedTask(this, location).run();
			checkTaskGeofences(SmartAlert.TRIGGER_TYPE_GEOFENCE, true, location);
			checkTaskGeofences(SmartAlert.TRIGGER_TYPE_GEOFENCE, false, location);
		});
	}

	/**
	 * Removing the entry lets the same geofence start a fresh alert on its next trigger.
	 */
	@Override
	public void onSmartAlertCanceled(@NonNull String geofenceId) {
		SmartAlert smartAlert = smartAlerts.remove(geofenceId);
	}

	@Override
	public void onSmartAlertHandled(@NonNull BringgGeofence geofence, long triggeredTimeMillis, @NonNull SmartAlertData data) {
		BringgLog.debug(TAG, "handleGeofenceAlert for " + geofence.getRequestId());
		// The alert is removed before any state change, so a trigger arriving during the home
		// update can start a new alert.
		removeSmartAlert(geofence.getRequestId());

		if (geofence.isHomeGeofence()) {
			HomeGeofence homeGeofence = (HomeGeofence) geofence;
			long homeId = homeGeofence.getHomeId();

			// In-home is read before and after handleHomeGeofence. Only a change, either way,
			// sends a transition report through homeEventReporter when one is set and notifies
			// debug listeners. A handled alert that leaves the state unchanged reports nothing.
			boolean wasInHome = homeBaseGeofenceManager.isInHome(homeId);

			long totalAlgorithmRunTime = data.getTotalAlgorithmRun();

			HomeGeofenceState state = homeBaseGeofenceManager.handleHomeGeofence(
					homeGeofence.getRequestId(),
					homeId,
					triggeredTimeMillis,
					totalAlgorithmRunTime,
					homeGeofence.getTriggerType());

			boolean isInHome = homeBaseGeofenceManager.isInHome(homeId);

			if (wasInHome != isInHome) {
				if (this.homeEventReporter != null) {
					HomeEventTransitionData transitionData = new HomeEventTransitionData(homeBaseGeofenceManager.getHomeById(homeId), homeGeofence, data, state);
					TransitionEventReporter reporter = new TransitionEventReporter(this.homeEventReporter, configProvider);
					reporter.reportTransitionEvent(transitionData, 0, 0);
				}

				for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : debuggingHomeDetectionListeners) {
					debuggingHomeDetectionListener.onSmartAlertHandled(state, homeGeofence, triggeredTimeMillis, data);
				}
			}
		} else if (geofence.isTaskGeofence()) {
			TaskGeofence taskGeofence = (TaskGeofence) geofence;

			taskGeofenceEventCallback.onGeofenceHandled(taskGeofence, triggeredTimeMillis, data);
		}
	}

	@Override
	public void onSuspicionToHandle(@NonNull BringgGeofence geofence, long triggeredTs, @NonNull StepItem lastStep) {
		// Time from trigger to the last recorded step. For example, triggered at 1,000,000 ms with
		// the last step at 1,045,500 ms gives 45,500 ms, logged as 45 seconds because integer
		// division drops the rest.
		long timeUntilAlgorithmCompleted = lastStep.getCurrentTs() - triggeredTs;
		BringgLog.debug(TAG, "onSuspicionToHandle: " + geofence.getRequestId() + " with last step id " + lastStep.getStep() + " after " + (timeUntilAlgorithmCompleted / 1000) + " seconds");

		if (suspicionCallback != null) {
			suspicionCallback.onRegionEventSuspected(geofence, triggeredTs, timeUntilAlgorithmCompleted);
		}
	}

	/**
	 * Runs check-in scans for tasks and homes from the last known location and returns early
	 * without one.
	 */
	@Override
	public void onTriggerForEnterRegion(short trigger) {
		Location location = lastLocationProvider.getLastLocation();

		if (location == null) {
			BringgLog.error(TAG, "onTriggerForEnterRegion: location is null");
			return;
		}

		BringgConfiguration configuration = configProvider.getConfiguration();

		// Activity triggers need both activity-based auto check-in and general auto check-in
		// enabled; every other trigger needs only general auto check-in.
		boolean shouldSetAutoCheckInPerConfig = (trigger == SmartAlert.TRIGGER_TYPE_ACTIVITY ? configuration.allowActivityBasedAutoCheckin() : true) && configuration.shouldAutoCheckIn();

		if (shouldSetAutoCheckInPerConfig) {
			checkTaskGeofences(trigger, true, location);
		}

		List<Home> homes = homeBaseGeofenceManager.getHomeList();
		// For each home not marked in-home, the inner loop walks every home geofence, not just
		// that home's. hasOngoingAlert stops a later outer pass from starting a second alert for a
		// geofence already registered.
		for (Home home : homes) {
			if (!isInHome(home)) {
				List<HomeGeofence> homeGeofences = homeBaseGeofenceManager.getHomeGeofences();
				for (BringgGeofence homeGeofence : homeGeofences) {
					if (hasOngoingAlert(homeGeofence.getRequestId())) {
						BringgLog.debug(TAG, "smart alert already added - id: " + homeGeofence.getRequestId());
						continue;
					}

					boolean isInsideHomeGeofence = homeBaseGeofenceManager.isEnteredHomeGeofence(homeGeofence.getRequestId());
					boolean isInsideHomeBeaconGeofence = homeBaseGeofenceManager.isEnteredHomeGeofenceForBeaconService(homeGeofence.getRequestId());
					// Qualifies when the geofence is an entered one, either the plain kind or the
					// beacon-service kind, and the location lies inside its circle.
					if ((isInsideHomeGeofence || isInsideHomeBeaconGeofence) && isWithinGeofence(location, homeGeofence)) {
						Home geofenceHome = homeBaseGeofenceManager.getHomeByGeofenceId(homeGeofence.getRequestId());
						if (geofenceHome == null) {
							BringgLog.error(TAG, "tryHomeCheckIn: home is null");
							continue;
						}

						if (geofenceHome.isBeaconEnabled()) {
							homeBaseGeofenceManager.startBeaconServiceIfNeeded(geofenceHome);
						}

						// The beacon service may already have started above even when this returns
						// true and no alert follows.
						if (isHomeGeofenceHandled(geofenceHome.getId(), homeGeofence.getRequestId())) {
							continue;
						}

						generateSmartAlertAndStart(homeGeofence, location, trigger, geofenceHome);

						// As on exit, the polygon check follows the circle alert for
						// polygon-enabled homes.
						if (geofenceHome.isPolygonEnabled()) {
							Merchant.MerchantConfig config = homeBaseGeofenceManager.getAndValidateConfiguration(location, "tryHomeCheckIn");
							if (config == null) {
								BringgLog.error(TAG, "tryHomeCheckIn: merchant config is null");
								continue;
							}

							Log.e(TAG, "trigger polygon check");
							homeBaseGeofenceManager.tryGotHomeWithPolygon(config, geofenceHome, location);
						}
					}
				}
			}
		}
	}

	@Override
	public void onTriggerForExitRegion(short trigger) {
		// Debug listeners hear every exit trigger, including those stopped by a missing location.
		for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : debuggingHomeDetectionListeners) {
			debuggingHomeDetectionListener.onTriggerForExitRegion(trigger);
		}

		Location location = lastLocationProvider.getLastLocation();

		if (location == null) {
			BringgLog.error(TAG, "onTriggerForExitRegion: location is null");
			return;
		}

		BringgConfiguration configuration = configProvider.getConfiguration();
		// Activity triggers need both activity-based auto check-out and general auto check-out;
		// other triggers need only general auto check-out.
		if ((trigger == SmartAlert.TRIGGER_TYPE_ACTIVITY ? configuration.allowActivityBasedAutoCheckout() : true) && configuration.shouldAutoCheckout()) {
			checkTaskGeofences(trigger, false, location);
		}

		List<Home> homes = homeBaseGeofenceManager.getHomeList();
		// checkHomeGeofencesForExit scans all home geofences and is called once per in-home home.
		// Repeat calls find alerts already registered and skip them.
		for (Home home : homes) {
			if (isInHome(home)) {
				checkHomeGeofencesForExit(trigger, location);
			}
		}
	}

	public void removeDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
		this.debuggingHomeDetectionListeners.remove(listener);
	}

	public void setHomeEventReporter(@Nullable EventReporter reporter) {
		this.homeEventReporter = reporter;
	}
}
