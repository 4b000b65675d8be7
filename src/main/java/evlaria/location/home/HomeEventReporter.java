/*
 * Builds home transition events and sends them through an EventReporter that is supplied after
 * construction by setHomeEventReporter. onGotHome and onLeftHome take one network state snapshot,
 * create one TransitionEventReporter, and report a base transition plus, for beacon-enabled homes,
 * a second beacon-specific transition. reportHomeTransition reads the last location, user
 * activity, car Bluetooth state and battery state from the providers at call time and packs them
 * into HomeTransitionData. onLeftHomeBlockingEnded instead builds a single EventReport with the
 * block's time, distances and wifi states. Every reporting method does nothing while the reporter
 * is null, and setting it back to null turns reporting off again.
 */
package evlaria.location.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.NetworkState;
import evlaria.connection.NetworkStateProvider;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.location.geofence.HomeTransitionData;
import evlaria.location.reporting.TransitionEventReporter;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.models.Home;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ConfigProvider;
import evlaria.providers.UserStatusProvider;
import evlaria.reporting.EventReport;
import evlaria.reporting.EventReporter;
import evlaria.reporting.TransitionEventTranslator;

import java.util.Collections;

/**
 * Report home related events.
 */
public class HomeEventReporter {

    /**
     * Name of the single event built by onLeftHomeBlockingEnded; the PARAM_NAME constants below
     * are its parameter keys.
     */
    public static final String EVENT_NAME_LEAVE_HOME_INSIDE_WIFI_RANGE = "Leave home inside wifi range";

    /**
     * Keys for the blocking event: time is passed in milliseconds, and distances are put exactly
     * as the float arguments arrive.
     */
    public static final String PARAM_NAME_BLOCK_START_HOME_DISTANCE = "Block start home distance";
    public static final String PARAM_NAME_DISTANCE_BLOCKED = "Distance blocked";
    public static final String PARAM_NAME_BLOCK_START_WIFI_STATE = "Block start wifi state";
    public static final String PARAM_NAME_BLOCK_END_HOME_DISTANCE = "Block end home distance";
    public static final String PARAM_NAME_BLOCK_END_WIFI_STATE = "Block end wifi state";
    public static final String PARAM_NAME_TIME_BLOCKED = "Time blocked";

    /**
     * Passed to each TransitionEventReporter created in onGotHome and onLeftHome.
     */
    @NonNull
    public final ConfigProvider configProvider;

    @NonNull
    public final LastLocationProvider lastLocationProvider;

    @NonNull
    public final UserStatusProvider userStatusProvider;

    @NonNull
    public final CarHandsFreeConnectionDataProvider carHandsFreeConnectionDataProvider;

    @NonNull
    public final BatteryStateProvider batteryStateProvider;

    @NonNull
    public final NetworkStateProvider networkStateProvider;

    /**
     * Null until setHomeEventReporter is called; each reporting method checks it and silently
     * drops the event when null, so nothing is queued for later.
     */
    @Nullable
    public EventReporter eventReporter;

    public HomeEventReporter(@NonNull ConfigProvider configProvider,
                             @NonNull LastLocationProvider lastLocationProvider,
                             @NonNull UserStatusProvider userStatusProvider,
                             @NonNull CarHandsFreeConnectionDataProvider carHandsFreeConnectionDataProvider,
                             @NonNull BatteryStateProvider batteryStateProvider,
                             @NonNull NetworkStateProvider networkStateProvider) {
        this.configProvider = configProvider;
        this.lastLocationProvider = lastLocationProvider;
        this.userStatusProvider = userStatusProvider;
        this.carHandsFreeConnectionDataProvider = carHandsFreeConnectionDataProvider;
        this.batteryStateProvider = batteryStateProvider;
        this.networkStateProvider = networkStateProvider;
    }

    /**
     * Final, so subclasses cannot change how transition data is assembled; provider values are
     * read now, so each call reflects the state at the moment it runs.
     */
    public final void reportHomeTransition(@NonNull Home home,
                                      @NonNull String transitionEventName,
                                      @NonNull String triggeredBy,
                                      @Nullable WifiDetectionResult wifiDetectionResult,
                                      TransitionEventReporter transitionEventReporter,
                                      NetworkState networkState) {
        HomeTransitionData transitionData = new HomeTransitionData(home,
                transitionEventName,
                triggeredBy,
                lastLocationProvider.getLastLocation(),
                userStatusProvider.getCurrentUserActivity(),
                carHandsFreeConnectionDataProvider.getCarBTConnectionState(),
                batteryStateProvider.getBatteryState(),
                networkState,
                wifiDetectionResult);

        // Every call from this class passes 0 for the last two arguments.
        transitionEventReporter.reportTransitionEvent(transitionData, 0, 0);
    }

    /**
     * Report that the user got home.
     *
     * @param home                   The home.
     * @param triggeredBy            The trigger source.
     * @param wifiDetectionResult    The wifi detection result.
     */
    public void onGotHome(@NonNull Home home,
                          @NonNull String triggeredBy,
                          @Nullable WifiDetectionResult wifiDetectionResult) {
        // With no reporter set, the transition is lost, not deferred.
        if (eventReporter != null) {
            // One reporter and one network snapshot are shared by both reports below, so the base
            // and beacon events carry the same network state.
            TransitionEventReporter transitionEventReporter = new TransitionEventReporter(eventReporter, configProvider);
            NetworkState networkState = networkStateProvider.getCurrentNetworkState();

            reportHomeTransition(home, "Got home", triggeredBy, wifiDetectionResult, transitionEventReporter, networkState);

            // The second event needs both conditions: for example, triggeredBy "wifi" on a
            // beacon-enabled home yields only "Got home", while "beacon" yields both events.
            if (home.isBeaconEnabled() && "beacon".equals(triggeredBy)) {
                reportHomeTransition(home, "Got Home By Beacon", triggeredBy, wifiDetectionResult, transitionEventReporter, networkState);
            }
        }
    }

    /**
     * Report that the user left home.
     *
     * @param home                   The home.
     * @param triggeredBy            The trigger source.
     * @param wifiDetectionResult    The wifi detection result.
     */
    public void onLeftHome(@NonNull Home home,
                           @NonNull String triggeredBy,
                           @Nullable WifiDetectionResult wifiDetectionResult) {
        if (eventReporter != null) {
            TransitionEventReporter transitionEventReporter = new TransitionEventReporter(eventReporter, configProvider);
            NetworkState networkState = networkStateProvider.getCurrentNetworkState();

            reportHomeTransition(home, "Left home", triggeredBy, wifiDetectionResult, transitionEventReporter, networkState);

            // Unlike onGotHome, any trigger source on a beacon-enabled home produces the second
            // event.
            if (home.isBeaconEnabled()) {
                reportHomeTransition(home, "Left Beacon Enabled Home", triggeredBy, wifiDetectionResult, transitionEventReporter, networkState);
            }
        }
    }

    /**
     * Report that the user left home while having been inside wifi range ("blocked"),
     * with how long and for how much distance the user was blocked.
     *
     * @param blockingTimeMs         The block time in milliseconds.
     * @param distancePassedWhileBlocked The distance passed in meters while blocked.
     * @param firstBlockDistanceFromHome The distance from home when the block started.
     * @param blockingEndedDistanceFromHome The distance from home when the block ended.
     * @param firstBlockingWifiResult The wifi result when the block started.
     * @param currentDetectionResult The wifi detection result.
     */
    public void onLeftHomeBlockingEnded(long blockingTimeMs,
                                        float distancePassedWhileBlocked,
                                        float firstBlockDistanceFromHome,
                                        float blockingEndedDistanceFromHome,
                                        @Nullable WifiDetectionResult firstBlockingWifiResult,
                                        @NonNull WifiDetectionResult currentDetectionResult) {
        if (eventReporter != null) {
            // Built directly as an EventReport, without HomeTransitionData or
            // TransitionEventReporter.
            EventReport.Builder eventBuilder = new EventReport.Builder(EVENT_NAME_LEAVE_HOME_INSIDE_WIFI_RANGE);

            eventBuilder.put(PARAM_NAME_TIME_BLOCKED, blockingTimeMs);
            eventBuilder.put(PARAM_NAME_DISTANCE_BLOCKED, distancePassedWhileBlocked);
            eventBuilder.put(PARAM_NAME_BLOCK_START_HOME_DISTANCE, firstBlockDistanceFromHome);
            eventBuilder.put(PARAM_NAME_BLOCK_END_HOME_DISTANCE, blockingEndedDistanceFromHome);
            // A null start result is passed on to the translator as a null result.
            eventBuilder.put(PARAM_NAME_BLOCK_START_WIFI_STATE,
                    TransitionEventTranslator.getInWifiRangeName(firstBlockingWifiResult != null ? firstBlockingWifiResult.getResult() : null));
            eventBuilder.put(PARAM_NAME_BLOCK_END_WIFI_STATE, TransitionEventTranslator.getInWifiRangeName(currentDetectionResult.getResult()));
            // Activity and car state are read when the report is made, not when the block started.
            eventBuilder.put("Current Activity",
                    TransitionEventTranslator.getActivityName(userStatusProvider.getCurrentUserActivity(),
                            carHandsFreeConnectionDataProvider.getCarBTConnectionState()));
            // Sent as a one-element list.
            eventReporter.report(Collections.singletonList(eventBuilder.build()));
        }
    }

    /**
     * Set the Home Event Reporter.
     *
     * @param homeEventReporter The Home Event Reporter.
     */
    public void setHomeEventReporter(@Nullable EventReporter homeEventReporter) {
        // Replaces any previous reporter; passing null disables all reporting in this class.
        this.eventReporter = homeEventReporter;
    }
}
