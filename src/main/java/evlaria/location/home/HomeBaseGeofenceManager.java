package evlaria.location.home;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.database.HomeStateChangedRunnable;
import app.database.SqliteQueryFunction;
import runnables.HomeStateChangedNotifier;
import app.home.geofence.EnterHomeFallbackTask;
import app.home.geofence.WifiLookupCallback;

import evlaria.bluetooth.CarBTStateChangedListener;
import evlaria.connection.http.api.GotHomeReportModel;
import evlaria.connection.http.api.HomeApi;
import evlaria.content.teams.TeamRepository;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.beacon.BeaconScanner;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.geofence.HomeGeofenceGenerator;
import evlaria.location.regiondetection.AnswerCloseRunCallback;
import evlaria.location.regiondetection.RegionMonitor;
import evlaria.location.regiondetection.RunClosingInteractor;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.logging.debug.RoamingLogger;
import evlaria.models.AutoBluetoothManagementMode;
import evlaria.models.BeaconConfig;
import evlaria.models.BluetoothTrigger;
import evlaria.models.Coordinates;
import evlaria.models.Home;
import evlaria.models.Merchant;
import evlaria.providers.ConfigProvider;
import evlaria.providers.ETAHomeSenderProvider;
import evlaria.providers.LocationUpdateProvider;
import evlaria.providers.ShiftStateProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.BluetoothStateProvider;
import evlaria.util.Executors;
import evlaria.util.LocationUtil;
import evlaria.util.PolygonUtils;
import evlaria.util.Utils;

import java.util.Collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class HomeBaseGeofenceManager implements CarBTStateChangedListener, WifiBlockTracker.ExitWifiRangeListener, HomeStateProvider {
    public static final String TAG = "HomeGeofenceManager";

    public static final String HOME_ENTER_GEOFENCE_PREFIX = "home_enter_";
    public static final String HOME_EXIT_GEOFENCE_PREFIX = "home_exit_";
    public static final String HOME_ENTER_FOR_BEACON_PREFIX = "home-for-beacon_enter_";
    public static final String HOME_EXIT_FOR_BEACON_PREFIX = "home-for-beacon_exit_";
    public static final String TYPE_GEOFENCE = "geofence";
    public static final String TYPE_GPS = "gps";
    public static final long FALLBACK_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);

    public static final float HOME_RADIUS_MULTIPLIER_FOR_EXIT = 1.5f;

    @NonNull
    public final KeyValueStorage storage;
    @NonNull
    public final HomeApi homeApi;
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final LocationUpdateProvider locationUpdateProvider;
    @NonNull
    public final LastLocationProvider lastLocationProvider;
    @NonNull
    public final BeaconScanner beaconScanner;
    @NonNull
    public final HomeGeofenceGenerator homeGeofenceGenerator;
    @NonNull
    public final IHomeWifiDetector homeWifiDetector;
    @Nullable
    public RunClosingInteractor runClosingInteractor;
    @NonNull
    public GotHomeReporter gotHomeReporter;
    @NonNull
    public final LocationHistoryReporter locationHistoryReporter;
    @NonNull
    public final ETAHomeSenderProvider etaHomeSenderProvider;
    @NonNull
    public final ShiftStateProvider shiftStateProvider;
    @NonNull
    public final TeamRepository teamRepository;

    public WifiBlockTracker wifiExitTracker;

    @Nullable
    public RegionMonitor regionMonitor;

    @Nullable
    public HomeEventReporter homeEventReporter;

    @Nullable
    public HomeStateChangedListener homeStateChangedListener;

    @Nullable
    public NearHomeStateListener nearHomeStateListener;

    @NonNull
    public final Map<Long, EnterHomeFallbackEventItem> enterHomeFallbackItems = new HashMap<>();

    @NonNull
    public final Set<DebuggingHomeDetectionListener> debuggingListeners = new HashSet<>();
    @NonNull
    public final Executors executors;
    /**
     * Keyed by Home, so lookups depend on Home equality. The LinkedHashMap keeps insertion order
     * for the log output, and the wrapper synchronizes single calls only. Iterating over values or
     * entries is not covered by it.
     */
    public final Map<Home, HomeStateData> homeStates = Collections.synchronizedMap(new LinkedHashMap<>());

    @NonNull
    public final MutableLiveData<Map<Home, HomeStateData>> homeStatesLiveData = new MutableLiveData<>(homeStates);
    /**
     * Observers of this LiveData are notified only when the mapped per-home state types change.
     * Changes to timestamps or distance alone are filtered out.
     */
    public final LiveData<Map<Home, HomeState>> homeStateTypesLiveData = Transformations.distinctUntilChanged(Transformations.map(homeStatesLiveData, SqliteQueryFunction.HOME_STATES));

    public int polygonCheckRetries;
    public long lastCarBtConnectTs;
    public long lastCarBtDisconnectTs;

    /**
     * The lock is static, so it is shared by all instances. It guards pendingEndRun.
     */
    public static final Object stateLock = new Object();
    public PendingEndRun pendingEndRun;

    public HomeBaseGeofenceManager(@NonNull KeyValueStorage storage,
                                   @NonNull HomeApi homeApi,
                                   @NonNull ConfigProvider configProvider,
                                   @NonNull LocationUpdateProvider locationUpdateProvider,
                                   @NonNull LastLocationProvider lastLocationProvider,
                                   @NonNull BeaconScanner beaconScanner,
                                   @NonNull IHomeWifiDetector homeWifiDetector,
                                   @NonNull LocationHistoryReporter locationHistoryReporter,
                                   @NonNull ETAHomeSenderProvider etaHomeSenderProvider,
                                   @NonNull ShiftStateProvider shiftStateProvider,
                                   @NonNull TeamRepository teamRepository,
                                   @NonNull Executors executors) {
        this.storage = storage;
        this.homeApi = homeApi;
        this.configProvider = configProvider;
        this.locationUpdateProvider = locationUpdateProvider;
        this.lastLocationProvider = lastLocationProvider;
        this.beaconScanner = beaconScanner;
        this.homeGeofenceGenerator = new HomeGeofenceGenerator(configProvider, teamRepository);
        this.homeWifiDetector = homeWifiDetector;
        this.gotHomeReporter = new GotHomeReporter(new HomeGotHomeListener(this), lastLocationProvider);

        // The car Bluetooth times are restored from storage, so resolveTimestamp can still use
        // them after a restart.
        lastCarBtConnectTs = storage.getLong("last_car_bt_device_connect_ts");
        lastCarBtDisconnectTs = storage.getLong("last_car_bt_device_disconnect_ts");
        this.locationHistoryReporter = locationHistoryReporter;
        this.etaHomeSenderProvider = etaHomeSenderProvider;
        this.shiftStateProvider = shiftStateProvider;
        this.teamRepository = teamRepository;
        this.executors = executors;
        initHomeStates();
    }

    /**
     * Removes the fallback entry before anything else, so a second call for the same home does
     * nothing. When asked to report, it uses the geofence type and the source stored with the
     * entry. Debugging listeners are told only when an entry existed.
     */
    public void cancelEnterHomeFallback(long homeId, boolean reportGotHome, long currentTimestamp, long uptimeMillis) {
        EnterHomeFallbackEventItem enterHomeFallbackEventItem = enterHomeFallbackItems.remove(homeId);
        if (enterHomeFallbackEventItem != null) {
            enterHomeFallbackEventItem.getTimer().cancel();

            if (reportGotHome) {
                reportGotHome(enterHomeFallbackEventItem.getSource(), enterHomeFallbackEventItem.getHome(), TYPE_GEOFENCE, currentTimestamp, uptimeMillis);
            } else {
                BringgLog.info(TAG, new StringBuilder("cancelEnterHomeFallbackTimer(): home id: ")
                        .append(enterHomeFallbackEventItem.getHome().getId()).toString());
            }

            for (DebuggingHomeDetectionListener listener : debuggingListeners) {
                listener.onEnterHomeCanceled(enterHomeFallbackEventItem, reportGotHome, currentTimestamp, uptimeMillis);
            }
        }
    }

    public void addDebuggingHomeDetectionListener(@NonNull DebuggingHomeDetectionListener listener) {
        debuggingListeners.add(listener);
    }

    @NonNull
    public final HomeStateData createHomeStateData(@NonNull HomeState homeState,
                                                   long gotHomeTs, long sawBeaconTs, long leftHomeTs,
                                                   boolean withinBLERange, @Nullable Double distance,
                                                   @Nullable WifiDetectionResult wifiResult) {
        return new HomeStateData(homeState, gotHomeTs, sawBeaconTs, leftHomeTs, withinBLERange, distance != null ? distance.floatValue() : null, wifiResult);
    }

    @NonNull
    public final HomeStateData createHomeStateFor(@NonNull Home home, @NonNull HomeState homeState) {
        return createHomeStateData(homeState,
                getGotHomeTs(home), getSawBeaconTs(home), getLeftHomeTs(home),
                false, null, null);
    }

    /**
     * Every active home is reset to OUTSIDE_HOME with zeroed timestamps, and its wifi lookup
     * stops. The fallback timers are cancelled here.
     */
    public void clearHomeState() {
        for (Home home : getHomeList()) {
            homeWifiDetector.stopLookingForHomeWifi(home.getId());
            putHomeState(home, createHomeStateData(HomeState.OUTSIDE_HOME, 0, 0, 0, false, null, null));
        }
        homeWifiDetector.stopPlaceDetection();
        synchronized (stateLock) {
            this.pendingEndRun = null;
        }

        for (EnterHomeFallbackEventItem item : enterHomeFallbackItems.values()) {
            item.getTimer().cancel();
        }
        enterHomeFallbackItems.clear();

    }

    @Nullable
    public final Long getHomeIdByGeofenceId(@NonNull String geofenceId) {
        // Geofence ids have the form "<kind>_<direction>_<homeId>", so exactly three
        // underscore-separated parts are required. For example "home_enter_42" and
        // "home-for-beacon_exit_42" both give home id 42. An id with an extra underscore, or no id
        // at all, returns null.
        String[] split = geofenceId.split("_");
        if (split.length != 3) {
            BringgLog.error("getHomeIdByGeofence", "invalid array length, geofenceId = " + geofenceId);
            return null;
        }
        String start = split[0];
        // Only the two home kinds are accepted. Any other first part returns null without logging,
        // so foreign geofences are ignored quietly.
        if (!"home".equals(start) && !"home-for-beacon".equals(start)) {
            return null;
        }
        String homeIdStr = split[2];
        // A third part that is not a number, or that overflows a long, makes this return null. The
        // NumberFormatException is logged rather than thrown.
        try {
            return Long.valueOf(homeIdStr);
        } catch (Exception e) {
            e.getStackTrace();
            Log.e(TAG, "getHomeIdByGeofenceId: failed to parse homeId");
        }
        return null;
    }

    public final long getGotHomeTs(@NonNull Home home) {
        HomeStateData homeStateData = homeStates.get(home);
        return homeStateData == null ? 0L : homeStateData.getGotHomeTS();
    }

    public final long getSawBeaconTs(@NonNull Home home) {
        HomeStateData homeStateData = homeStates.get(home);
        return homeStateData == null ? 0L : homeStateData.getSawBeaconTs();
    }

    public final long getLeftHomeTs(@NonNull Home home) {
        HomeStateData homeStateData = homeStates.get(home);
        return homeStateData == null ? 0L : homeStateData.getLeftHomeTs();
    }

    public Merchant.MerchantConfig getAndValidateConfiguration(@Nullable Location location, String logTagSuffix) {
        if (location == null) {
            BringgLog.error(logTagSuffix, "location is null");
            return null;
        }

        Merchant merchant = configProvider.getConfiguration().getMerchant();
        if (merchant == null) {
            BringgLog.error(logTagSuffix, "merchant is null");
            return null;
        }

        Merchant.MerchantConfig merchantConfig = merchant.getMerchantConfig();
        if (merchantConfig == null) {
            BringgLog.error(logTagSuffix, "merchant config is null");
            return null;
        }

        return merchantConfig;
    }

    @Override
    @Nullable
    public Float getDistanceToHome(@NonNull Home home, @Nullable Location location) {
        if (!LocationUtil.isValidCoordinate(home.getLat()) ||
                !LocationUtil.isValidCoordinate(home.getLng()) ||
                location == null ||
                !LocationUtil.isValidCoordinate(location.getLatitude()) ||
                !LocationUtil.isValidCoordinate(location.getLongitude())) {
            return null;
        }

        return LocationUtil.distanceBetween(home.getLat(), home.getLng(), location.getLatitude(), location.getLongitude());
    }

    @Nullable
    public Home getHomeByBeaconId(@NonNull String beaconId) {
        for (Home home : getHomeList()) {
            if (home.hasBeaconId(beaconId)) {
                return home;
            }
        }
        return null;
    }

    public Home getHomeByGeofenceId(String geofenceId) {
        String[] split = geofenceId.split("_");
        String start = null;
        if (split.length != 3) {
            BringgLog.error("getHomeByGeofenceId", "invalid array length, geofenceId = " + geofenceId);
        } else {
            start = split[0];
        }

        if (!"home".equals(start) && !"home-for-beacon".equals(start)) {
            return null;
        }

        Long homeId = getHomeIdByGeofenceId(geofenceId);
        if (homeId == null) {
            return null;
        }
        return getHomeById(homeId);
    }

    @Nullable
    public Home getHomeById(long id) {
        for (Home home : getHomeList()) {
            if (home.getId() == id) {
                return home;
            }
        }
        return null;
    }

    @Override
    @NonNull
    public List<Home> getHomeList() {
        return teamRepository.getActiveTeams();
    }

    @NonNull
    public List<HomeGeofence> getHomeGeofences() {
        return homeGeofenceGenerator.getGeofences();
    }

    /**
     * If any home is AT_HOME, that wins over any NEAR_HOME. With no active homes, the result is
     * OUTSIDE_HOME whatever states are stored.
     */
    @NonNull
    public HomeState getHomeState() {
        if (getHomeList().isEmpty()) {
            return HomeState.OUTSIDE_HOME;
        }

        final Collection<HomeStateData> allHomesState = homeStates.values();
        for (HomeStateData homeStateData : allHomesState) {
            HomeState homeState = HomeState.AT_HOME;
            if (homeState == homeStateData.getHomeState()) {
                return homeState;
            }
        }

        for (HomeStateData homeStateData : allHomesState) {
            HomeState homeState = HomeState.NEAR_HOME;
            if (homeState == homeStateData.getHomeState()) {
                return homeState;
            }
        }

        return HomeState.OUTSIDE_HOME;
    }

    @NonNull
    public LiveData<Map<Home, HomeStateData>> getHomeStateMap() {
        return homeStatesLiveData;
    }

    @NonNull
    public LiveData<Map<Home, HomeState>> getHomeStateMapLiveData() {
        return homeStateTypesLiveData;
    }

    @Nullable
    public WifiDetectionResult getWifiDetectionResult(@NonNull Home home) {
        return homeWifiDetector.createHomeDetectionResult(home, lastLocationProvider.getLastLocation());
    }

    /**
     * Only the first polygon of the home is used. The result is null for a null or non-polygon
     * home.
     */
    public final List<Coordinates> getPolygonCoordinates(Home home) {
        if (home == null) {
            return null;
        }

        List<Coordinates> coordinates = null;

        if (home.isPolygonEnabled()) {
            coordinates = home.getPolygonList().get(0);
        }
        return coordinates;
    }

    /**
     * Routes one geofence transition by its id prefix. The four kinds are tested in a fixed order,
     * and the first match wins. A requestId of any other kind, or one for a home that is not
     * active, returns null.
     */
    @Nullable
    public HomeGeofenceState handleHomeGeofence(String requestId, long homeId, long currentTimestamp, long uptimeMillis, String source) {
        Home home;
        if (isEnteredHomeGeofenceForBeaconService(requestId)) {
            BringgLog.debug(TAG, "handleEnterToBeaconGeofence for home " + homeId);
            home = getHomeById(homeId);
            if (home == null) {
                BringgLog.error("handleEnterFromBeaconGeofence", "home for id " + homeId + " is null");
            } else {
                enterNearHome("handleEnterToBeaconGeofence", home);
                beaconScanner.startBeaconServiceIfNeeded(home);
            }
            return HomeGeofenceState.ENTERED_HOME_BEACON_RANGE;

        } else if (isExitHomeGeofenceForBeaconService(requestId)) {
            // Leaving the outer beacon range stops wifi place detection and the wifi lookup first,
            // even if a recent beacon then blocks the exit.
            homeWifiDetector.stopPlaceDetection();
            homeWifiDetector.stopLookingForHomeWifi(homeId);

            home = getHomeById(homeId);
            if (home == null) {
                BringgLog.error(TAG, "handleExitFromBeaconGeofence, home for id " + homeId + " is null");
            } else {
                boolean beaconDetectionRecent = isBeaconDetectionRecent(home);
                if (beaconDetectionRecent) {
                    long beaconTs = getSawBeaconTs(home);
                    long secondsAgo = (System.currentTimeMillis() - beaconTs) / 1000;
                    BringgLog.info(TAG, new StringBuilder("exit beacon geofence blocked by beacon detection, last saw beacon ")
                            .append(secondsAgo).append(" seconds ago")
                            .toString());
                } else {
                    // The inner home exit is processed before the outer range is left. If the
                    // driver is still at home afterwards, for example because wifi blocked it, the
                    // error is reported and onLeftHome is tried once more.
                    onLeftHome("handleExitFromBeaconGeofence", home, currentTimestamp, uptimeMillis);
                    if (isInHome(home)) {
                        final IllegalStateException error = new IllegalStateException("can't leave home outer geofence before leaving home inner geofence, make sure to call onLeftHome before you called this, source=" + "handleExitFromBeaconGeofence");
                        BringgLog.error(TAG, Utils.stackTraceToString(error));
                        BringgLog.nonFatal(error);
                        onLeftHome("handleExitFromBeaconGeofence", home, currentTimestamp, uptimeMillis);
                    }

                    if (!isNearHome(home)) {
                        BringgLog.error(TAG, new StringBuilder("ignoring exit home range - trying to exit different home, home=")
                                .append(home.getId())
                                .append(printHomeStatesLog())
                                .toString());
                    } else {
                        BringgLog.info(LogTag.NEAR_HOME, new StringBuilder("exit near home region from ").append("handleExitFromBeaconGeofence")
                                .append("homeId=").append(home.getId())
                                .append(", bluetoothEnabled=").append(BluetoothStateProvider.isBluetoothEnabled())
                                .toString());
                        polygonCheckRetries = 0;

                        // Bluetooth is turned off again only if this code turned it on, as shown
                        // by the flag saved in enterNearHome. An adapter the user enabled is left
                        // alone.
                        if (AutoBluetoothManagementMode.AUTO_MANAGE == home.getBeaconConfig().getAutoBluetoothManagementMode() && !isInHome(home)) {
                            if (storage.getBoolean("has_auto_enabled_bt_adapter", false)) {
                                storage.remove("has_auto_enabled_bt_adapter");
                                boolean hasDisabled = BluetoothStateProvider.disableBluetoothAdapter();
                                if (hasDisabled) {
                                    homeApi.updateBluetoothState(false, BluetoothTrigger.BEACON);
                                }
                                BringgLog.info(TAG, "disabled bluetooth in the background after leaving near home, hasDisabled = " + hasDisabled +
                                        ", current bluetooth state = " + BluetoothStateProvider.getBluetoothState());
                            }
                        }

                        if (nearHomeStateListener != null) {
                            nearHomeStateListener.onExitNearHomeRange("handleExitFromBeaconGeofence", home);
                        }

                        putHomeState(home, createHomeStateFor(home, HomeState.OUTSIDE_HOME));
                    }

                    // Beacon scanning stops for every beacon geofence exit that is not blocked by
                    // a recent beacon, including exits ignored because the home was not near.
                    beaconScanner.stopBeaconService();
                }
            }
            return HomeGeofenceState.EXIT_HOME_BEACON_RANGE;

        } else if (isEnteredHomeGeofence(requestId)) {
            BringgLog.debug(TAG, "handleGotHomeGeofenceAlert for home " + homeId);

            home = getHomeById(homeId);
            if (home != null) {
                boolean nearHome = isNearHome(home);
                boolean inHome = isInHome(home);

                // Entering the inner geofence counts as near home unless the driver is already
                // near or at home. This plain state write skips the Bluetooth and listener side
                // effects of enterNearHome.
                if (!nearHome && !inHome) {
                    putHomeState(home, createHomeStateFor(home, HomeState.NEAR_HOME));
                }

                if (home.getHomeWifiDetectionConfig().useWifiToDetectGotHome()) {
                    WifiDetectionResult wifiResult = getWifiDetectionResult(home);

                    // If home wifi is already in range, got home is reported at once. The method
                    // then returns before beacon fallback scheduling and polygon checks.
                    if (wifiResult != null && wifiResult.getResult().isWithinWifiRange()) {
                        reportGotHome(TAG, home, "wifi", currentTimestamp, uptimeMillis);
                        return HomeGeofenceState.ENTERED_HOME_GEOFENCE_RANGE;
                    } else {
                        homeWifiDetector.startLookingForHomeWifi(home, new WifiLookupCallback(this, home, currentTimestamp, uptimeMillis));
                    }
                }

                if (home.isBeaconEnabled()) {
                    beaconScanner.startBeaconServiceIfNeeded(home);

                    if (isInHome(home)) {
                        BringgLog.error(TAG, new StringBuilder("addEnterHomeFallbackItemToMap(): already in home, home id: ")
                                .append(home.getId())
                                .toString());
                    } else {
                        // Only one fallback timer exists per home. A repeated enter event keeps
                        // the first timer and its trigger time, which the drive-by check in
                        // onLeftHome relies on.
                        boolean isAlreadyTracking = enterHomeFallbackItems.containsKey(home.getId());

                        if (!isAlreadyTracking) {
                            BringgLog.info(TAG, new StringBuilder("addEnterHomeFallbackItemToMap(): home id: ")
                                    .append(home.getId())
                                    .toString());

                            Timer timer = new Timer();
                            // The timer fires after getEnterHomeValidDelay milliseconds unless a
                            // beacon got-home, a left-home or a drive-by cancels it first. Each
                            // Timer has its own thread, which cancel ends.
                            timer.schedule(new EnterHomeFallbackTask(this, home, currentTimestamp, uptimeMillis), home.getBeaconConfig().getEnterHomeValidDelay());

                            EnterHomeFallbackEventItem enterHomeFallbackEventItem = new EnterHomeFallbackEventItem(timer, home, currentTimestamp, TAG);
                            enterHomeFallbackItems.put(home.getId(), enterHomeFallbackEventItem);
                        }
                    }

                } else {
                    // Homes without beacons report got home straight from the geofence, tagged
                    // with the caller's source.
                    reportGotHome(TAG, home, source, currentTimestamp, uptimeMillis);
                }

                if (home.isPolygonEnabled()) {
                    notifyLocationUpdate(lastLocationProvider.getLastLocation(), home, currentTimestamp, uptimeMillis, "handleGotHomeGeofenceAlert");
                }
            }
            return HomeGeofenceState.ENTERED_HOME_GEOFENCE_RANGE;

        } else if (isExitHomeGeofence(requestId)) {
            BringgLog.debug(TAG, "handleLeftHomeGeofenceAlert for home " + homeId);
            home = getHomeById(homeId);
            if (home != null) {
                onLeftHome("handleLeftHomeGeofenceAlert", home, currentTimestamp, uptimeMillis);
            }
            // This runs even when the home id is unknown. notifyLocationUpdate returns at once for
            // a null home.
            notifyLocationUpdate(lastLocationProvider.getLastLocation(), home, currentTimestamp, uptimeMillis, "handleLeftHomeGeofenceAlert");

            return HomeGeofenceState.EXIT_HOME_GEOFENCE_RANGE;
        }

        return null;
    }

    public boolean hasPendingFallbackItemFromHome(long homeId) {
        return enterHomeFallbackItems.containsKey(homeId);
    }

    /**
     * Picks the timestamp reported for a got-home or left-home event, plus a label saying where it
     * came from. A recent beacon sighting, car Bluetooth event or polygon entry is preferred over
     * the event time. Example: uptimeMillis 0, getMaxDifferenceTs 60000, currentTimestamp 1000000,
     * beacon seen at 950000. The gap is 50000, which is below 60000, so the result is (950000,
     * "beacon"). If the beacon was seen at 900000, the gap of 100000 is too large, so the result
     * is (1000000, "geofence").
     */
    @NonNull
    @VisibleForTesting
    public TimestampItem resolveTimestamp(@NonNull Home home, long lastCarBluetoothTs, long currentTimestamp, long uptimeMillis) {
        long maxCarBTConnectionTimeDiffMs = configProvider.getConfiguration().getMaxCarBTConnectionTimeDiffMs();
        // A configured difference of 0 turns the car Bluetooth source off entirely. Otherwise the
        // limit is widened by uptimeMillis, just like maxDifferenceTs below.
        long maxCarBluetoothTs = maxCarBTConnectionTimeDiffMs == 0 ? 0 : uptimeMillis + maxCarBTConnectionTimeDiffMs;

        BeaconConfig beaconConfig = home.getBeaconConfig();
        long maxDifferenceTs = uptimeMillis + beaconConfig.getMaxDifferenceTs();
        long ts = 0;
        String type = TYPE_GEOFENCE;

        // These branches are exclusive. A beacon-enabled home never falls back to car Bluetooth or
        // the polygon, even when its beacon timestamp is stale.
        if (home.isBeaconEnabled()) {
            long beaconTs = getSawBeaconTs(home);

            // A saw-beacon timestamp of 0 makes the gap equal the whole epoch time. That gap fails
            // any realistic limit, so a home that never saw a beacon falls through to
            // currentTimestamp.
            if ((currentTimestamp - beaconTs) < maxDifferenceTs) {
                ts = beaconTs;
                type = "beacon";
                BringgLog.debug(TAG, "beacon ts: " + beaconTs);
            }
        } else if (lastCarBluetoothTs > 0 && maxCarBluetoothTs > 0 && (currentTimestamp - lastCarBluetoothTs) < maxCarBluetoothTs) {
            ts = lastCarBluetoothTs;
            type = "car_bluetooth";
            BringgLog.debug(TAG, "carBT ts: " + lastCarBluetoothTs);
        } else if (home.isPolygonEnabled()) {
            // This reads the timestamp saved by saveInPolygonFlag. That timestamp is written on
            // both entering and leaving the polygon, so it marks the last polygon decision, not
            // only the last time inside.
            long polygonLastInTime = storage.getLong("status_flag_in_polygon_ts");
            if ((currentTimestamp - polygonLastInTime) < maxDifferenceTs) {
                ts = polygonLastInTime;
                type = "polygon";
                BringgLog.debug(TAG, "polygon ts: " + polygonLastInTime);
            }
        }

        // When no source qualified, the event time is used, but the type stays "geofence".
        if (ts == 0) {
            ts = currentTimestamp;
        }

        BringgLog.debug(TAG, "current ts: " + ts);
        return new TimestampItem(ts, type);
    }

    public boolean isAtHomeArea(long homeId) {
        return isInHome(homeId) || isNearHome(homeId) || hasPendingFallbackItemFromHome(homeId);
    }

    public boolean isEnteredHomeGeofence(String geofence) {
        return isGeofenceOfType(geofence, HOME_ENTER_GEOFENCE_PREFIX);
    }

    public boolean isEnteredHomeGeofenceForBeaconService(String geofence) {
        return isGeofenceOfType(geofence, HOME_ENTER_FOR_BEACON_PREFIX);
    }

    public boolean isExitHomeGeofence(String geofence) {
        return isGeofenceOfType(geofence, HOME_EXIT_GEOFENCE_PREFIX);
    }

    public boolean isExitHomeGeofenceForBeaconService(String geofence) {
        return isGeofenceOfType(geofence, HOME_EXIT_FOR_BEACON_PREFIX);
    }

    /**
     * Uses exact double equality, so only identical coordinates match.
     */
    public boolean isHomeCoordinates(@NonNull List<Home> homeList, double latitude, double longitude) {
        for (final Home home : homeList) {
            if ((home.getLat() == latitude) && (home.getLng() == longitude)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInAnyHome() {
        for (final HomeStateData homeStateData : homeStates.values()) {
            if (HomeState.AT_HOME == homeStateData.getHomeState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInHome(long homeId) {
        Home home = getHomeById(homeId);
        if (home == null) {
            BringgLog.error(TAG, "isInHome called with invalid homeId=" + homeId + ", no home with this id was found in configuration");
            return false;
        }
        return isInHome(home);
    }

    public boolean isNearHome(long homeId) {
        Home home = getHomeById(homeId);
        if (home == null) {
            BringgLog.error(TAG, "isNearHome called with invalid homeId=" + homeId + ", no home with this id was found in configuration");
            return false;
        }
        return isNearHome(home);
    }

    /**
     * Uses the global check-in radius against every active home, not just the home being handled.
     */
    @Override
    public boolean isWithinHomeRadius(@NonNull Location location) {
        for (final Home home : getHomeList()) {
            float distance = LocationUtil.distanceBetween(location, home.getLat(), home.getLng());
            if (distance <= configProvider.getConfiguration().getHomeCheckInRadius()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A beacon is recent when seen less than FALLBACK_TIMEOUT_MS, which is 20 seconds, ago. A
     * saw-beacon time of 0 is never recent.
     */
    @VisibleForTesting
    public boolean isBeaconDetectionRecent(@NonNull Home home) {
        long sawBeaconTs = getSawBeaconTs(home);
        return (System.currentTimeMillis() - sawBeaconTs < FALLBACK_TIMEOUT_MS);
    }

    /**
     * The prefix check runs first, and the parsed id must also belong to an active home. A
     * well-formed geofence for a home that is no longer in the team list therefore matches no
     * type, and handleHomeGeofence returns null for it.
     */
    public final boolean isGeofenceOfType(@NonNull String geofence, String type) {
        if (!geofence.startsWith(type)) {
            return false;
        }

        List<Home> savedHomes = getHomeList();
        Long homeId = getHomeIdByGeofenceId(geofence);
        if (homeId == null) {
            return false;
        }

        for (Home home : savedHomes) {
            if (homeId.longValue() == home.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a got-home to the server and updates the local state. An unknown home id still reaches
     * the server call, but the local state is left unchanged.
     */
    public void notifyGotHome(@NonNull GotHomeReportModel gotHomeReportModel, String source, long currentTimestamp, long homeId, @Nullable WifiDetectionResult wifiDetectionResult) {
        if (configProvider.getConfiguration().getFeatureFlags().enableRoamingDebugLogs()) {
            RoamingLogger.INSTANCE.onGotHome();
        }
        gotHomeReportModel.setTimeBeingSent();

        Home home = getHomeById(homeId);
        if (home == null) {
            BringgLog.error(TAG, "notifyGotHome couldn't find home with id " + homeId + " home state can't be updated");
        } else {
            gotHomeReportModel.setWifiDetectionResult(wifiDetectionResult);
            updateAtHomeState(home, source, currentTimestamp, wifiDetectionResult);
        }

        new StringBuilder("reporting got home event, model=").append(gotHomeReportModel.toJson())
                .append(", type=").append(source)
                .append(", homeId=").append(homeId);

        // Clearing the pending run here ends its wait for the dialog. A later left-home then has
        // nothing to report as dismissed.
        pendingEndRun = null;
        // Pending location history is uploaded before the got-home call.
        locationHistoryReporter.uploadPendingLocationHistory(lastLocationProvider.getLastLocation());
        homeApi.gotHome(gotHomeReportModel, source, currentTimestamp, homeId);
        etaHomeSenderProvider.getEtaHomeSender().cancelNextIterationForCalcETA();
        HomeStateChangedListener homeStateChangedListener = this.homeStateChangedListener;
        if (homeStateChangedListener != null) {
            executors.mainThread().execute(new HomeStateChangedRunnable(homeStateChangedListener));
        }
    }

    @VisibleForTesting
    public void notifyLocationUpdate(Location location, Home home, long currentTimestamp, long uptimeMillis, String source) {
        BringgLog.debug(TAG, "notifyLocationUpdatedIfNeeded from " + source);
        // A null or non-polygon home returns here before the location is checked. The left-home
        // geofence path relies on this, since it passes a home that may be null.
        if (home == null || !home.isPolygonEnabled()) {
            return;
        }

        Merchant.MerchantConfig merchantConfig = getAndValidateConfiguration(location, "notifyLocationUpdateForPolygon");
        if (merchantConfig == null) {
            return;
        }

        final int numOfMinCoordinatesInsidePolygon = merchantConfig.getNumOfMinCoordinatesInsidePolygon();
        final int retries = merchantConfig.getHomePolygonCheckRetries();
        final double polygonAccuracyDivider = merchantConfig.getPolygonAccuracyDivider();

        // The polygon test is relaxed by one required coordinate once more checks have failed than
        // the configured retry count. Example: with a minimum of 3 and 2 retries, the third failed
        // check makes polygonCheckRetries 3, which is greater than 2, so later checks need only 2
        // coordinates. The counter is reset to 0 on entering near home, leaving near home, got
        // home and left home.
        int numOfMinCoordinatesInsidePolygonTest = polygonCheckRetries > retries ? numOfMinCoordinatesInsidePolygon - 1 : numOfMinCoordinatesInsidePolygon;
        List<Coordinates> polygonCoordinates = getPolygonCoordinates(home);
        boolean locationInsidePolygon = PolygonUtils.isLocationInsidePolygon(polygonCoordinates, location, numOfMinCoordinatesInsidePolygonTest, polygonAccuracyDivider);

        // The order of these checks matters. A fix inside the polygon counts even if it is
        // inaccurate. An inaccurate fix outside it is dropped before the radius check, so a poor
        // fix cannot trigger a left-home. Only accurate fixes outside the check-in radius of every
        // home report leaving.
        if (locationInsidePolygon) {
            BringgLog.debug(TAG, "inside polygon");
            saveInPolygonFlag(true);
            reportGotHome("notifyLocationUpdateForPolygon", home, "polygon", currentTimestamp, uptimeMillis);

        } else if (location.getAccuracy() > merchantConfig.getHomeAccuracyToDiscard()) {
            BringgLog.debug(TAG, "notify location update: location discarded due to accuracy");

        } else if (!isWithinHomeRadius(location)) {
            onLeftHome("notifyLocationUpdateForPolygon", home, currentTimestamp, uptimeMillis);

        } else {
            polygonCheckRetries++;
            BringgLog.debug(TAG, "outside polygon");

            // An accurate fix inside the radius but outside the polygon only clears the in-polygon
            // flag if the driver is at home and beyond the home's safe radius. In every other case
            // it just marks the driver as near home.
            if (isInHome(home) && LocationUtil.distanceBetween(location, home.getLat(), home.getLng()) > home.getSafePolygonRadius()) {
                saveInPolygonFlag(false);
            } else {
                enterNearHome("notifyLocationUpdateForPolygon", home);
            }
        }
    }

    /**
     * Takes effect only on the change from outside to near. Repeated calls while near or at home
     * do nothing, so Bluetooth is enabled and listeners are told at most once per approach.
     */
    public void enterNearHome(@NonNull String source, @NonNull Home home) {
        boolean nearHome = isNearHome(home);
        boolean inHome = isInHome(home);

        if (!nearHome && !inHome) {
            BringgLog.debug(TAG, "onNearHome changed to true, home=" + home);
            BringgLog.info(LogTag.NEAR_HOME, "enter near " + home + " region from " + source +
                    ", bluetoothEnabled=" + BluetoothStateProvider.isBluetoothEnabled());
            polygonCheckRetries = 0;

            if (AutoBluetoothManagementMode.AUTO_MANAGE == home.getBeaconConfig().getAutoBluetoothManagementMode()) {
                if (BluetoothStateProvider.isBluetoothDisabled()) {
                    boolean hasEnabled = BluetoothStateProvider.enableBluetooth();
                    if (hasEnabled) {
                        // The flag records that this code turned the adapter on, so leaving near
                        // home can turn it off again.
                        storage.save("has_auto_enabled_bt_adapter", true);
                        homeApi.updateBluetoothState(true, BluetoothTrigger.BEACON);
                    }
                    BringgLog.info(TAG, "enabled bluetooth in the background for beacon detection, hasEnabled = "
                            + hasEnabled + ", current bluetooth state = " + BluetoothStateProvider.getBluetoothState());
                }
            }

            if (nearHomeStateListener != null) {
                nearHomeStateListener.onEnterNearHomeRange(source, home);
            }

            putHomeState(home, createHomeStateFor(home, HomeState.NEAR_HOME));
        }
    }

    /**
     * Reports got home once per stay. It does nothing if the driver is already at home or off
     * shift. On success it cancels the fallback timer without re-reporting, moves the state to
     * AT_HOME, and then either holds the event for the close-run dialog or sends it at once.
     */
    @VisibleForTesting
    public void reportGotHome(@NonNull String source, @NonNull Home home, @NonNull String gotHomeType, long currentTimestamp, long uptimeMillis) {

        if (isInHome(home)) {
            BringgLog.warn(TAG, "onGotHome ignored - already in home, event home=" + home + printHomeStatesLog() + "; source " + source + "; type " + gotHomeType);
            return;
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "onGotHome called while user is off shift: home = " + home);
            return;
        }

        polygonCheckRetries = 0;
        // The fallback is cancelled with reportGotHome false. Passing true here would call this
        // method again.
        cancelEnterHomeFallback(home.getId(), false, currentTimestamp, uptimeMillis);

        TimestampItem timestamp = resolveTimestamp(home, lastCarBtDisconnectTs, currentTimestamp, uptimeMillis);

        WifiDetectionResult wifiDetectionResult = getWifiDetectionResult(home);

        updateAtHomeState(home, gotHomeType, timestamp.getTimestamp(), wifiDetectionResult);

        BringgLog.info(TAG, new StringBuilder("onGotHome(): source = ")
                .append(source)
                .append(" type = ")
                .append(gotHomeType)
                .append(", wifiDetection=").append(wifiDetectionResult)
                .toString());

        if (homeEventReporter != null) {
            homeEventReporter.onGotHome(home, gotHomeType, wifiDetectionResult);
        }

        // When the app may block ending the run, the got-home is kept as pendingEndRun and the
        // server call waits for the dialog answer. A left-home that comes before the answer
        // reports the dismissal instead.
        if (configProvider.getConfiguration().isEnableMobileToBlockEndRun()) {
            synchronized (stateLock) {
                pendingEndRun = new PendingEndRun(home.getId(), gotHomeType, timestamp.getTimestamp());
            }

            RunClosingInteractor runClosingInteractor = this.runClosingInteractor;
            if (runClosingInteractor != null) {
                runClosingInteractor.askIfNeedToCloseRun(gotHomeType, timestamp.getTimestamp(), home.getId(), gotHomeReporter);
            }

        } else {
            notifyGotHome(gotHomeReporter.createReportModel(), gotHomeType, timestamp.getTimestamp(), home.getId(), wifiDetectionResult);
        }

        for (DebuggingHomeDetectionListener listener : debuggingListeners) {
            listener.onGotHome(gotHomeReporter.createReportModel(), source, gotHomeType, timestamp.getTimestamp(), home.getId());
        }

        // Manual and beacon got-homes schedule wifi learning themselves with an id, so it is
        // skipped for them here.
        boolean shouldScheduleLearningWifiEnvironment = !"manual".equals(gotHomeType) && !"beacon".equals(gotHomeType);
        if (shouldScheduleLearningWifiEnvironment) {
            homeWifiDetector.scheduleHomeWifiLearning(home);
        }
    }

    @Override
    public void onCarBTDeviceConnected(@NonNull BluetoothDevice device) {
        lastCarBtConnectTs = System.currentTimeMillis();
        storage.save("last_car_bt_device_connect_ts", lastCarBtConnectTs);
    }

    @Override
    public void onCarBTDeviceDisconnected() {
        lastCarBtDisconnectTs = System.currentTimeMillis();
        storage.save("last_car_bt_device_disconnect_ts", lastCarBtDisconnectTs);
    }

    /**
     * There is no uptime value here, so 0 is passed, which leaves resolveTimestamp's limits
     * unwidened.
     */
    @Override
    public void onExitWifiRange(@NonNull final Home home, @NonNull WifiDetectionResult wifiDetectionResult) {
        final long currentTimestamp = System.currentTimeMillis();
        final long uptimeMillis = 0;
        onLeftHome("wifi", home, currentTimestamp, uptimeMillis);
    }

    /**
     * Returns null for an unknown beacon id. The AT_HOME state with the new beacon time and
     * distance is written even when reportGotHome returned early because the driver was already at
     * home or off shift. Each sighting therefore refreshes the timestamp used to block exits.
     */
    @Nullable
    public Home onGotHomeByBeacon(@NonNull String beaconId, @Nullable Double distance) {
        Home home = getHomeByBeaconId(beaconId);
        if (home == null) {
            BringgLog.error(TAG, "onGotHomeByBeacon - can't find home with beacon id=" + beaconId);
            return null;
        }

        long currentTimestamp = System.currentTimeMillis();
        long uptimeMillis = 0;

        reportGotHome("enterBeaconRegion", home, "beacon", currentTimestamp, uptimeMillis);
        // Here uptimeMillis is 0, so the left-home time is stored as 0.
        putHomeState(home, createHomeStateData(HomeState.AT_HOME, currentTimestamp, currentTimestamp, uptimeMillis, true, distance, null));

        homeWifiDetector.scheduleHomeWifiLearning(beaconId, home);

        return home;
    }

    public void onGotHomeManuallyByDriver(@NonNull Home home) {
        BringgLog.info(TAG, "onGotHomeManuallyByDriver() called with: home = [" + home + "]");
        String manualBeaconId = "manual_" + home.getId();

        long currentTimestamp = System.currentTimeMillis();
        long uptimeMillis = 0;

        reportGotHome("manualByDriver", home, "manual", currentTimestamp, uptimeMillis);
        homeWifiDetector.scheduleHomeWifiLearning(manualBeaconId, home);
    }

    /**
     * Handles leaving one home. It returns early, without changing state, when the driver is off
     * shift, when a beacon was seen within FALLBACK_TIMEOUT_MS, or when wifi blocking is
     * configured and the home wifi is still in range. The drive-by check at the end runs only if
     * the home state branch falls through to it.
     */
    public void onLeftHome(@NonNull String reason, @NonNull Home home, long currentTimestamp, long uptimeMillis) {
        // Wifi lookup for this home stops before any early return, so a blocked exit still ends
        // the search.
        homeWifiDetector.stopLookingForHomeWifi(home.getId());
        boolean inHome = isInHome(home);
        // This is logged, not returned on. A call for a home the driver is not in still reaches
        // the pending-fallback branch below.
        if (!inHome) {
            BringgLog.error(TAG, "onLeftHome called with a different home than current" +
                    " - event home=" + home + printHomeStatesLog());
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "onLeftHome called while user is off shift, home = " + inHome);
            return;
        }

        WifiDetectionResult wifiDetectionResult = getWifiDetectionResult(home);

        if (inHome) {
            BringgLog.debug(TAG, new StringBuilder("onLeftHome")
                    .append(printHomeStatesLog())
                    .append(", left=")
                    .append(home)
                    .append(printHomeStatesLog())
                    .toString());

            // Beacon blocking uses the same 20 second window as the beacon geofence exit. For
            // example, a beacon seen 15 seconds ago keeps the driver at home, while one seen 25
            // seconds ago does not.
            boolean beaconDetectionRecent = isBeaconDetectionRecent(home);
            if (beaconDetectionRecent) {
                long secondsAgo = (System.currentTimeMillis() - getSawBeaconTs(home)) / 1000;
                BringgLog.info(TAG, new StringBuilder("left home blocked by beacon detection, source=").append(reason)
                        .append(", last saw beacon ").append(secondsAgo).append(" seconds ago")
                        .append(printHomeStatesLog())
                        .toString());
                return;
            }

            if (wifiDetectionResult != null) {
                boolean isAtHomeWifi = wifiDetectionResult.getResult().isWithinWifiRange();
                boolean canReportGotHome = homeEventReporter != null;

                // Only one WifiBlockTracker exists at a time. One is created when the driver is
                // still on home wifi and a HomeEventReporter is set. Otherwise any existing
                // tracker is asked to end its block, and it is dropped only once it reports an
                // event.
                if (wifiExitTracker == null && canReportGotHome && isAtHomeWifi) {
                    WifiBlockTracker tracker = new WifiBlockTracker(home, locationUpdateProvider, lastLocationProvider, homeWifiDetector, homeEventReporter, this, executors);
                    wifiExitTracker = tracker;
                    // a new tracker starts its wifi block here, remembering where it began
                    if (tracker.blockStartTimeMs == 0L) {
                        tracker.blockStartWifiResult = wifiDetectionResult;
                        tracker.blockStartTimeMs = System.currentTimeMillis();
                        Location lastLocation = lastLocationProvider.getLastLocation();
                        tracker.blockStartLocation = lastLocation;
                        if (lastLocation != null) {
                            tracker.blockStartDistanceFromHome = LocationUtil.distanceBetween(lastLocation, home.getLat(), home.getLng());
                        }
                        locationUpdateProvider.registerLocationListener(tracker);
                    }
                } else {
                    WifiBlockTracker tracker = wifiExitTracker;
                    if (tracker != null) {
                        final boolean hasEvent = tracker.endWifiBlock(wifiDetectionResult);
                        if (hasEvent) {
                            wifiExitTracker = null;
                        }
                    }
                }
            }

            // Place detection stops even when the wifi check below then blocks the exit.
            homeWifiDetector.stopPlaceDetection();

            if (configProvider.getConfiguration().shouldBlockLeaveHomeByWifi() && (wifiDetectionResult != null && wifiDetectionResult.getResult().isWithinWifiRange())) {
                BringgLog.info(TAG, new StringBuilder("left home blocked by wifi detection, source=").append(reason)
                        .append(", wifiResult=").append(wifiDetectionResult == null ? "null" : wifiDetectionResult.toString())
                        .append(", location= ").append(lastLocationProvider.getLastLocation())
                        .toString());
                return;
            }

            // If a got-home is still waiting on the close-run dialog, that dialog is closed and
            // reported as dismissed by leaving home. The pending entry is copied under stateLock
            // so other threads cannot change it between the null check and the field reads.
            if (configProvider.getConfiguration().isEnableMobileToBlockEndRun()) {
                PendingEndRun pendingEndRun;
                synchronized (stateLock) {
                    if (this.pendingEndRun != null) {
                        pendingEndRun = new PendingEndRun(this.pendingEndRun.homeId, this.pendingEndRun.source, this.pendingEndRun.timestamp);
                    } else {
                        pendingEndRun = null;
                    }
                }

                if (pendingEndRun != null) {
                    long timeDialogDisplayed = 0;
                    RunClosingInteractor runClosingInteractor = this.runClosingInteractor;
                    if (runClosingInteractor != null) {
                        timeDialogDisplayed = runClosingInteractor.getTimeDialogDisplayed();
                        runClosingInteractor.dismissNeedToCloseRunPopup();
                    }

                    gotHomeReporter.reportDismissedOnLeftHome(pendingEndRun.source, pendingEndRun.timestamp, pendingEndRun.homeId, timeDialogDisplayed);
                }
            }

            if (configProvider.getConfiguration().getFeatureFlags().enableRoamingDebugLogs()) {
                RoamingLogger.INSTANCE.onLeftHome();
            }

            this.polygonCheckRetries = 0;

            // Leaving uses the car Bluetooth connect time, while reportGotHome uses the disconnect
            // time.
            TimestampItem timestamp = resolveTimestamp(home, lastCarBtConnectTs, currentTimestamp, uptimeMillis);

            // This removes and cancels the fallback timer. Because the state is still AT_HOME at
            // this point, the got-home report it asks for returns early inside reportGotHome. The
            // state is set to OUTSIDE_HOME only at the end of this branch.
            cancelEnterHomeFallback(home.getId(), true, currentTimestamp, uptimeMillis);

            Location lastLocation = lastLocationProvider.getLastLocation();
            if (lastLocation != null) {
                float distance = LocationUtil.distanceBetween(lastLocation, home.getLat(), home.getLng());
                BringgLog.info(TAG, new StringBuilder("left home, distance from home=")
                        .append(distance).toString());
            }
            BringgLog.info(LogTag.LEFT_HOME, "reporting onLeftHome"
                    + ": home=" + home
                    + ", source = " + reason
                    + " timestamp = " + timestamp.getTimestamp()
                    + " timestamp_type = " + timestamp.getType()
                    + printHomeStatesLog()
                    + ", wifiDetection=" + ((wifiDetectionResult == null) ? "null" : wifiDetectionResult.toJson()));
            homeApi.leftHome(timestamp.getType(),
                    timestamp.getTimestamp(),
                    home.getId(),
                    (wifiDetectionResult != null) ? wifiDetectionResult.toJson().toString() : null);

            if (homeEventReporter != null) {
                homeEventReporter.onLeftHome(home, reason, wifiDetectionResult);
            }

            HomeStateChangedListener homeStateChangedListener = this.homeStateChangedListener;
            if (homeStateChangedListener != null) {
                executors.mainThread().execute(new HomeStateChangedNotifier(homeStateChangedListener));
            }

            for (DebuggingHomeDetectionListener listener : debuggingListeners) {
                listener.onLeftHome(reason, home, currentTimestamp, uptimeMillis);
            }

            // The got-home and saw-beacon timestamps are carried over, and only the left-home time
            // and wifi result are new.
            putHomeState(home, createHomeStateData(HomeState.OUTSIDE_HOME, getGotHomeTs(home), getSawBeaconTs(home), currentTimestamp, false, null, wifiDetectionResult));

        } else {
            // The driver is not at home, but a fallback timer is running. The first exit time is
            // recorded while keeping the state NEAR_HOME. A state that already holds a left-home
            // time is not overwritten.
            if (hasPendingFallbackItemFromHome(home.getId())) {
                HomeStateData homeStateData = homeStates.get(home);
                if (homeStateData == null || homeStateData.getLeftHomeTs() == 0) {
                    putHomeState(home, createHomeStateData(HomeState.NEAR_HOME, getGotHomeTs(home), getSawBeaconTs(home), currentTimestamp, false, null, wifiDetectionResult));
                }
            }
        }

        EnterHomeFallbackEventItem enterHomeFallbackEventItem = enterHomeFallbackItems.get(home.getId());
        boolean isDrivingByWhenTimerRunning = false;
        if (enterHomeFallbackEventItem != null) {
            final BeaconConfig beaconConfig = home.getBeaconConfig();
            // This counts as a drive-by when the exit comes within getMaxValidDelayForDriveBy of
            // the enter event that started the fallback timer. In that case the timer is cancelled
            // without reporting got home. Example: triggered at 1000000, exit at 1030000, limit
            // 60000. The gap of 30000 is under the limit, so the timer is cancelled.
            isDrivingByWhenTimerRunning = (currentTimestamp - enterHomeFallbackEventItem.getTriggeredTs()) < beaconConfig.getMaxValidDelayForDriveBy();
        }

        if (isDrivingByWhenTimerRunning) {
            cancelEnterHomeFallback(home.getId(), false, currentTimestamp, uptimeMillis);
        }
    }

    public final void notifyHomeStatesChanged() {
        // postValue may be called from any thread. Observers receive the shared synchronized map
        // itself, not a snapshot.
        homeStatesLiveData.postValue(homeStates);
    }

    @NonNull
    public String printHomeStatesLog() {
        return new StringBuilder(", homeStates=")
                .append(TextUtils.join("\n", homeStates.entrySet()))
                .toString();
    }

    /**
     * When the source is a beacon, the saw-beacon time is set to now. Other sources keep the
     * previous beacon time, so they do not start the 20 second exit block.
     */
    public final void updateAtHomeState(@NonNull Home home, @NonNull String gotHomeType, long currentTimestamp, @Nullable WifiDetectionResult wifiDetectionResult) {
        boolean isBySawBeacon = "beacon".equals(gotHomeType);
        long sawBeaconTs = isBySawBeacon ? System.currentTimeMillis() : getSawBeaconTs(home);
        putHomeState(home, createHomeStateData(HomeState.AT_HOME, currentTimestamp, sawBeaconTs, getLeftHomeTs(home), isBySawBeacon, null, wifiDetectionResult));
        notifyHomeStatesChanged();
    }

    /**
     * States are loaded from storage only for the homes active at construction time.
     */
    public final void initHomeStates() {
        for (Home home : getHomeList()) {
            homeStates.put(home, new HomeStateData(storage, home.getId()));
        }
        notifyHomeStatesChanged();
    }

    public void removeDebuggingHomeDetectionListener(@NonNull DebuggingHomeDetectionListener listener) {
        debuggingListeners.remove(listener);
    }

    /**
     * The in or out flag and the time it was decided are always saved together. resolveTimestamp
     * reads that time.
     */
    public final void saveInPolygonFlag(boolean isInPolygon) {
        storage.save("status_flag_in_polygon", isInPolygon);
        storage.save("status_flag_in_polygon_ts", System.currentTimeMillis());
    }

    public void setHomeEventReporter(@Nullable HomeEventReporter homeEventReporter) {
        this.homeEventReporter = homeEventReporter;
    }

    public void setHomeStateChangedListener(@Nullable HomeStateChangedListener homeStateChangedListener) {
        this.homeStateChangedListener = homeStateChangedListener;
    }

    public void setNearHomeStateListener(@Nullable NearHomeStateListener nearHomeStateListener) {
        this.nearHomeStateListener = nearHomeStateListener;
    }

    public void setRegionMonitor(@Nullable RegionMonitor regionMonitor) {
        this.regionMonitor = regionMonitor;
    }

    public void setRunClosingInteractor(@Nullable RunClosingInteractor runClosingInteractor) {
        this.runClosingInteractor = runClosingInteractor;
    }

    public void startBeaconServiceIfNeeded(@NonNull Home home) {
        beaconScanner.startBeaconServiceIfNeeded(home);
    }

    /**
     * Each state change updates the map, saves the state under the home id so initHomeStates can
     * reload it, and posts the same map instance to LiveData.
     */
    public final void putHomeState(@NonNull Home home, @NonNull HomeStateData homeStateData) {
        homeStates.put(home, homeStateData);
        homeStateData.persist(storage, home.getId());
        notifyHomeStatesChanged();
    }

    /**
     * Uses the same relaxed-threshold rule as notifyLocationUpdate. A hit reports got home with
     * timestamps 0, and a miss only bumps the retry counter.
     */
    public void tryGotHomeWithPolygon(@NonNull Merchant.MerchantConfig merchantConfig, Home home, Location location) {
        final int numOfMinCoordinatesInsidePolygon = merchantConfig.getNumOfMinCoordinatesInsidePolygon();
        final double polygonAccuracyDivider = merchantConfig.getPolygonAccuracyDivider();
        final int retries = merchantConfig.getHomePolygonCheckRetries();

        int numOfMinCoordinatesInsidePolygonTest = polygonCheckRetries > retries ? numOfMinCoordinatesInsidePolygon - 1 : numOfMinCoordinatesInsidePolygon;
        List<Coordinates> polygonCoordinates = getPolygonCoordinates(home);

        boolean locationInsidePolygon = PolygonUtils.isLocationInsidePolygon(polygonCoordinates, location, numOfMinCoordinatesInsidePolygonTest, polygonAccuracyDivider);

        if (locationInsidePolygon) {
            reportGotHome("tryGotHome", home, "polygon", 0, 0);

        } else {
            BringgLog.debug(TAG, new StringBuilder("tryGotHome: location isn't inside polygon. retry count = ")
                    .append(polygonCheckRetries)
                    .toString());
            polygonCheckRetries++;
        }
    }

    /**
     * Going outside the polygon only clears the in-polygon flag and does not report left home.
     * Staying inside bumps the retry counter, which loosens the next test.
     */
    public void tryLeftHomeWithPolygon(@NonNull Merchant.MerchantConfig merchantConfig, Home home, Location location) {
        final int retries = merchantConfig.getHomePolygonCheckRetries();
        final int numOfMinCoordinatesInsidePolygon = merchantConfig.getNumOfMinCoordinatesInsidePolygon();
        final double polygonAccuracyDivider = merchantConfig.getPolygonAccuracyDivider();

        int numOfMinCoordinatesInsidePolygonTest = polygonCheckRetries > retries ? numOfMinCoordinatesInsidePolygon - 1 : numOfMinCoordinatesInsidePolygon;
        List<Coordinates> polygonCoordinates = getPolygonCoordinates(home);
        boolean locationInsidePolygon = PolygonUtils.isLocationInsidePolygon(polygonCoordinates, location, numOfMinCoordinatesInsidePolygonTest, polygonAccuracyDivider);

        if (!locationInsidePolygon) {
            saveInPolygonFlag(false);

        } else {
            BringgLog.debug(TAG, new StringBuilder("tryLeftHome: location is inside polygon. retry count = ")
                    .append(polygonCheckRetries)
                    .toString());
            polygonCheckRetries++;
        }
    }

    /**
     * A home with no stored state counts as not at home.
     */
    public boolean isInHome(@NonNull Home home) {
        HomeStateData homeStateData = homeStates.get(home);
        if (homeStateData == null) {
            BringgLog.warn(TAG, new StringBuilder("isInHome called with homeId=")
                    .append(home.getId())
                    .append(", no home state was set for this home")
                    .toString());
            return false;
        }

        return homeStateData.isInHome();
    }

    public boolean isNearHome(@NonNull Home home) {
        HomeStateData homeStateData = homeStates.get(home);
        return homeStateData != null && (HomeState.NEAR_HOME == homeStateData.getHomeState());
    }


    public static class PendingEndRun {
        public final long homeId;
        public final String source;
        public final long timestamp;

        public PendingEndRun(long homeId, String source, long timestamp) {
            this.homeId = homeId;
            this.source = source;
            this.timestamp = timestamp;
        }
    }

    public interface NotifyGotHomeListener {
        void notifyGotHome(GotHomeReportModel model, String source, long currentTimestamp, long homeId);
    }

    /**
     * Builds a got-home report from the latest location for each close-run dialog outcome and
     * passes it to the listener.
     */
    public static class GotHomeReporter implements AnswerCloseRunCallback {

        @NonNull
        public final NotifyGotHomeListener listener;

        @NonNull
        public final LastLocationProvider lastLocationProvider;

        public GotHomeReporter(@NonNull NotifyGotHomeListener listener, @NonNull LastLocationProvider lastLocationProvider) {
            this.listener = listener;
            this.lastLocationProvider = lastLocationProvider;
        }

        @NonNull
        public GotHomeReportModel createReportModel() {
            return new GotHomeReportModel(lastLocationProvider.getLastLocation());
        }

        @Override
        public void reportDidNotDisplayDialogBecauseThereAreNoTasks(String source, long currentTimestamp, long homeId) {
            GotHomeReportModel model = createReportModel();
            model.reportDidNotDisplayDialogBecauseThereAreNoTasks();
            listener.notifyGotHome(model, source, currentTimestamp, homeId);
        }

        @Override
        public void reportDismissedOnLeftHome(String source, long currentTimestamp, long homeId, long timeDialogDisplayed) {
            // A display time of 0 is still sent, after a warning is logged.
            if (timeDialogDisplayed == 0) {
                BringgLog.warn(TAG, "reportDismissedOnLeftHome: timeDialogDisplayed was not set");
            }
            GotHomeReportModel model = createReportModel();
            model.reportDismissedOnLeftHome();
            model.reportDisplayedDialog(timeDialogDisplayed);
            listener.notifyGotHome(model, source, currentTimestamp, homeId);
        }

        @Override
        public void reportUserClickedEndRun(String source, long currentTimestamp, long homeId, long timeDialogDisplayed) {
            GotHomeReportModel model = createReportModel();
            model.reportUserClickedEndRun();
            model.reportDisplayedDialog(timeDialogDisplayed);
            listener.notifyGotHome(model, source, currentTimestamp, homeId);
        }

        @Override
        public void reportUserClickedKeepRun(String source, long currentTimestamp, long homeId, long timeDialogDisplayed) {
            GotHomeReportModel model = createReportModel();
            model.reportUserClickedKeepRun();
            model.reportDisplayedDialog(timeDialogDisplayed);
            listener.notifyGotHome(model, source, currentTimestamp, homeId);
        }
    }
}
