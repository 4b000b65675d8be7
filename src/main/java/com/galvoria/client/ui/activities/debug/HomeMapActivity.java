/*
 * Debug screen that draws each configured home on a Google map and shows live home-detection state
 * as status text and a scrolling log. onCreate binds the views and the log list and restores saved
 * log lines. Once the map is ready, onMapReady draws check-in, checkout and beacon circles for
 * each home, then registers the activity as a debugging home-detection listener and a car
 * Bluetooth listener. Detection callbacks mostly post tasks with runOnUiThread, and state events
 * go through onHomeStateEvent, which updates the status views and dims or restores the beacon
 * circles. onDestroy removes both listeners that onMapReady registers.
 */
package com.galvoria.client.ui.activities.debug;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;
import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.activities.ViewInflater;

import app.dispatch.TaggedTask;
import app.callbacks2.NotificationObserver;
import app.home.ActivityActionTask;
import app.home.CallbackTask;
import app.home.DetectorUpdateTask;
import app.home.EnterHomeCanceledTask;
import app.home.HomeEventTask;
import app.home.SendLogsClickListener;
import app.ui.listeners.AddImageClickListener;
import app.dispatch2.DispatchRunnable;

import evlaria.BringgSDKClient;
import evlaria.bluetooth.CarBTStateChangedListener;
import evlaria.connection.http.api.GotHomeReportModel;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;
import evlaria.location.beacon.BeaconDistance;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.home.EnterHomeFallbackEventItem;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.home.HomeGeofenceState;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.wifi.WifiDetection;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.models.Home;
import evlaria.models.configuration.Configuration;
import evlaria.reporting.TransitionEventTranslator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves as the map-ready callback, the circle click listener, the SDK debugging
 * home-detection listener and the car Bluetooth state listener, so the same object is passed to
 * each registration.
 */
public class HomeMapActivity extends ForegroundAwareActivity implements OnMapReadyCallback, DebuggingHomeDetectionListener, GoogleMap.OnCircleClickListener, CarBTStateChangedListener {

    /**
     * Fill alpha of the beacon range circles.
     */
    public static final int BEACON_RANGE_CIRCLE_ALPHA = 100;

    /**
     * Each value maps to a fixed status label in onHomeStateEvent. This activity itself raises
     * LEFT_BEACON_RANGE from onLeftBeacon, and IN_CAR_BT and NO_CAR_BT from the car Bluetooth
     * callbacks.
     */
    public enum HomeStateEvent {
        LEFT_BEACON_RANGE,
        LEFT_BEACON_DETECTION_RANGE,
        AWAY,
        LEFT_HOME_GEOFENCE,
        ENTERED_HOME_GEOFENCE,
        ENTERED_HOME_BEACON_RANGE,
        AT_HOME,
        IN_CAR_BT,
        NO_CAR_BT, IN_BEACON_RANGE,
    }

    /**
     * Null until onMapReady assigns it; addHomeCircle and the beacon circle setup dereference it,
     * so circles can only be drawn after the map callback.
     */
    public GoogleMap map;
    public Marker marker;

    public View chargingIndicator;
    public View stateContainer;

    public TextView lastSourceText;
    public TextView distanceText;
    public TextView beaconDetectionStateText;
    public TextView homeStateText;
    public TextView activityText;
    public TextView homeIndicator;
    public TextView wifiRangeText;
    public TextView chargingStateText;

    /**
     * Overwritten for each beacon-enabled home in onMapReady, so they hold only the last such
     * home's circles; they stay null when no home has beacons, which refreshCircle tolerates.
     */
    public Circle beaconEnterCircle;
    public Circle beaconExitCircle;

    public long lastEventTime;
    /**
     * Kept between updateHomeState calls and set only when a driving, in-vehicle, walking or
     * cycling activity is seen, so a later STILL reading still knows whether the last movement was
     * in a vehicle.
     */
    public boolean inVehicle;

    public static final String BUNDLE_KEY_LOG_STRINGS = "log_strings";
    /**
     * Backs LogAdapter directly and is written to and read from the saved-state bundle under
     * BUNDLE_KEY_LOG_STRINGS.
     */
    public final ArrayList<String> logLines = new ArrayList<>();

    /**
     * Shared static formatter with grouping and at most two fraction digits; with the CEILING
     * rounding set in onCreate, 12.341 formats as "12.35" and 1234.5 as "1,234.5".
     */
    public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("###,###.##");
    public final Set<String> uniqueLogLines = new LinkedHashSet<>();

    public LogAdapter logAdapter;

    public HomeStateAdapter homeStateAdapter;
    /**
     * A LinkedHashSet drops duplicate display names while keeping the order in which detectors
     * were first listed.
     */
    public Set<String> beaconDetectorNames = new LinkedHashSet<>();
    /**
     * Last WifiDetection seen per home, so updateHomeState can log and display only changes.
     */
    public Map<Home, WifiDetection> wifiDetections = new HashMap<>();

    /**
     * Posts a TaggedTask carrying the message to the UI thread, so callbacks arriving on any
     * thread can call it.
     */
    public final void log(String message) {
        runOnUiThread(new TaggedTask(this, message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatter is static, so this setting applies to every user of NUMBER_FORMAT and is
        // reapplied each time the activity is created.
        NUMBER_FORMAT.setRoundingMode(RoundingMode.CEILING);

        setContentView(R.layout.activity_home_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // When the fragment is not found, onMapReady never runs, so no circles are drawn and no
        // detection or Bluetooth listeners are registered.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        RecyclerView uiList = findViewById(R.id.recycler_view);
        // Reverse layout puts item 0 at the bottom, so the list grows upward from there.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        uiList.setLayoutManager(layoutManager);
        logAdapter = new LogAdapter();
        uiList.setAdapter(logAdapter);

        stateContainer = findViewById(R.id.home_map_state_container);
        lastSourceText = (TextView) findViewById(R.id.home_map_txt_last_source);
        beaconDetectionStateText = (TextView) findViewById(R.id.home_map_txt_beacon_detection_state);
        distanceText = (TextView) findViewById(R.id.home_map_txt_distance_from_beacon);
        homeStateText = (TextView) findViewById(R.id.home_map_txt_home_state);
        activityText = (TextView) findViewById(R.id.home_map_txt_activity);
        homeIndicator = (TextView) findViewById(R.id.home_item_home_indicator);
        chargingIndicator = findViewById(R.id.home_item_charging_indicator);
        wifiRangeText = (TextView) findViewById(R.id.home_map_txt_in_home_wifi_range);
        chargingStateText = (TextView) findViewById(R.id.home_map_txt_charging_state);

        RecyclerView homeStateUiList = findViewById(R.id.home_map_home_state_recycler_view);
        homeStateAdapter = new HomeStateAdapter();
        homeStateUiList.setAdapter(homeStateAdapter);
        homeStateUiList.setOnClickListener(new AddImageClickListener(this));

        // Restored lines go into logLines before any new entries; the adapter created above reads
        // logLines directly, so it shows them without further setup.
        if (savedInstanceState != null) {
            ArrayList<String> restoredLog = savedInstanceState.getStringArrayList(BUNDLE_KEY_LOG_STRINGS);
            if (restoredLog != null) {
                logLines.addAll(restoredLog);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whether or not onMapReady ever registered the listeners.
        BringgSDKClient client = BringgApp.getInstance().getSDKClientInstance();
        client.removeDebuggingHomeDetectionListener(this);
        client.getCarHandsFreeConnectionDataProvider().unregisterCarBTStateChangedListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem sendItem = menu.findItem(R.id.action_share);
        // The click listener is reattached every time the menu is prepared.
        sendItem.setOnMenuItemClickListener(new SendLogsClickListener(this));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole log list is saved so a recreated activity can restore it in onCreate.
        outState.putStringArrayList(BUNDLE_KEY_LOG_STRINGS, logLines);
    }

    @Override
    public void onGeofenceTriggered(@NonNull BringgGeofence geofence) {
        // Geofences that are not home geofences are not logged.
        if (geofence.isHomeGeofence()) {
            log("Geofence triggered - " + geofence.toString());
        }
    }

    @Override
    public void onTriggerForExitRegion(short triggerType) {
        StringBuilder message = new StringBuilder("got trigger for exit region - ");
        // Trigger types 1 to 6 map to fixed names. Any other value, including 0 or a negative
        // number, is logged as "UnIdentified".
        switch (triggerType) {
            case 1:
                message.append("Geofence");
                break;
            case 2:
                message.append("Activity");
                break;
            case 3:
                message.append("Location");
                break;
            case 4:
                message.append("Bluetooth");
                break;
            case 5:
                message.append("Charger");
                break;
            case 6:
                message.append("Verification");
                break;
            default:
                message.append("UnIdentified");
                break;
        }
        log(message.toString());
    }

    @Override
    public void onSmartAlertHandled(@Nullable HomeGeofenceState type, @NonNull BringgGeofence bringgGeofence, long eventTimestamp, @NonNull SmartAlertData smartAlertData) {
        // Only home geofences are forwarded; the state type may be null and is passed on
        // unchanged.
        if (bringgGeofence.isHomeGeofence()) {
            runOnUiThread(new HomeEventTask(this, type, bringgGeofence, smartAlertData));
        }
    }

    @Override
    public void onGotHome(@NonNull GotHomeReportModel reportModel, @NonNull String tag, @NonNull String debugInfo, long detectionTimestamp, long alertHandledTimestamp) {
        // The only difference from onLeftHome is the final argument, 0 here and 1 there. Both pass
        // alertHandledTimestamp; detectionTimestamp is not used.
        runOnUiThread(new ActivityActionTask(this, tag, alertHandledTimestamp, 0));
    }

    @Override
    public void onLeftHome(@NonNull String tag, @NonNull Home home, long detectionTimestamp, long alertHandledTimestamp) {
        runOnUiThread(new ActivityActionTask(this, tag, alertHandledTimestamp, 1));
    }

    @Override
    public void onBeaconDetected(@NonNull BeaconDetectionApi api, String beaconName, BeaconDistance beaconDistance, Double smoothedAccuracy) {
        // beaconName is not passed to the task; only the API, distance and smoothed accuracy are.
        runOnUiThread(new CallbackTask(this, api, beaconDistance, smoothedAccuracy));
    }

    @Override
    public void onLeftBeacon(@NonNull String beaconName) {
        // Posted to the UI thread because onHomeStateEvent writes to views.
        runOnUiThread(() -> onHomeStateEvent(HomeStateEvent.LEFT_BEACON_RANGE));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Also called once from onMapReady with the client's last location to seed the display
        // before live updates arrive.
        runOnUiThread(new TaggedTask(this, location));
    }

    @Override
    public void onEnterHomeCanceled(@NonNull EnterHomeFallbackEventItem item, boolean isInsideGeofence, long geofenceEnterTimestamp, long eventTimestamp) {
        runOnUiThread(new EnterHomeCanceledTask(this, item, isInsideGeofence, eventTimestamp));
    }

    @Override
    public void onGeofencesChanged(@NonNull Collection<BringgGeofence> geofences) {
        // The final argument tells DetectorUpdateTask which collection it holds: 1 for geofences
        // here, 0 for beacon detectors below.
        runOnUiThread(new DetectorUpdateTask(this, geofences, 1));
    }

    @Override
    public void onConnectedDetectorsChanged(@NonNull Collection<BeaconDetector> beaconDetectors) {
        runOnUiThread(new DetectorUpdateTask(this, beaconDetectors, 0));
    }

    /**
     * Synchronized on the activity. Rebuilds the name set from scratch on each call and joins the
     * names with ", "; detectors named A, B, A give "A, B", and an empty collection clears the
     * text.
     */
    public final synchronized void updateBeaconDetectors(@NonNull Collection<BeaconDetector> beaconDetectors) {
        beaconDetectorNames.clear();
        for (BeaconDetector detector : beaconDetectors) {
            beaconDetectorNames.add(detector.getDisplayName());
        }

        StringBuilder text = new StringBuilder();

        for (String temp : beaconDetectorNames) {
            text.append(temp).append(", ");
        }

        // With no detectors nothing was appended, and cutting two characters from an empty builder
        // would throw.
        if (text.length() > 0) {
            text.setLength(text.length() - 2);
        }

        beaconDetectionStateText.setText(text.toString());
    }

    /**
     * Only NATIVE and ALT_BEACON get friendly names; any other constant falls back to its enum
     * name.
     */
    @NonNull
    public final String beaconApiName(@NonNull BeaconDetectionApi beaconDetectionApi) {
        switch (beaconDetectionApi) {
            case NATIVE:
                return "Native";
            case ALT_BEACON:
                return "AltBeacon";
        }

        return beaconDetectionApi.name();
    }

    /**
     * Must run on the UI thread because it writes to views. Events inside a range dim the beacon
     * circles through refreshHomeCircles, and leaving events restore them to full alpha. Where
     * updateHomeState is called, it refreshes the detector, wifi, charging and activity views
     * before the label changes.
     */
    public final void onHomeStateEvent(@NonNull HomeStateEvent event) {
        switch (event) {
            case ENTERED_HOME_GEOFENCE:
                setHomeState("Entered home geofence range");
                refreshHomeCircles();
                break;
            case ENTERED_HOME_BEACON_RANGE:
                updateHomeState();
                setHomeState("Entered home beacon range");
                refreshHomeCircles();
                break;
            case AT_HOME:
                setHomeState("In home");
                refreshHomeCircles();
                break;
            case IN_BEACON_RANGE:
                setHomeState("In Beacon range");
                refreshHomeCircles();
                break;
            case LEFT_BEACON_RANGE:
                setHomeState("In home geofence range");
                refreshHomeCircles();
                break;
            case LEFT_HOME_GEOFENCE:
                updateHomeState();
                setHomeState("Left home geofence range");
                // Stroke goes back to fully opaque (255) and fill back to
                // BEACON_RANGE_CIRCLE_ALPHA (100), undoing the dimming done by refreshHomeCircles.
                refreshCircle(beaconEnterCircle, 255, BEACON_RANGE_CIRCLE_ALPHA);
                refreshCircle(beaconExitCircle, 255, BEACON_RANGE_CIRCLE_ALPHA);
                break;
            case LEFT_BEACON_DETECTION_RANGE:
                updateHomeState();
                setHomeState("Left beacon detection range");
                refreshCircle(beaconEnterCircle, 255, BEACON_RANGE_CIRCLE_ALPHA);
                refreshCircle(beaconExitCircle, 255, BEACON_RANGE_CIRCLE_ALPHA);
                break;
            case AWAY:
                updateHomeState();
                setHomeState("Away");
                break;
            case IN_CAR_BT:
                updateHomeState();
                setHomeState("In car, headset detected");
                break;
            case NO_CAR_BT:
                updateHomeState();
                setHomeState("Car headset disconnected");
                break;
        }
    }

    public final void setHomeState(@NonNull String newState) {
        // Comparing against the text already shown suppresses repeated log lines when the same
        // state is reported again.
        if (newState.contentEquals(homeStateText.getText())) {
            return;
        }
        homeStateText.setText(newState);
        log("State changed, new state=" + newState);
    }

    /**
     * Inner class so it can read the activity's logLines; it extends the raw Adapter type, so
     * onBindViewHolder has to cast the holder.
     */
    public class LogAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The count is read live from logLines, so it always reflects the current list size.
            return logLines.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LogLineViewHolder viewHolder = (LogLineViewHolder) holder;
            String text = logLines.get(position);
            viewHolder.textView.setText(text);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ViewInflater.inflate(parent, R.layout.activity_map_view_log_line_item_view, parent, false);
            return new LogLineViewHolder(v);
        }
    }

    /**
     * Holds the single text view of a log line item, looked up once when the holder is created.
     */
    public static class LogLineViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public LogLineViewHolder(@NonNull View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.text);
        }

    }

    /**
     * The description is meant to end with "[", because the tag appends the home id and then "]
     * geofence range"; for home 42 the tag becomes "...at home [42] geofence range". onCircleClick
     * shows this tag in a snackbar.
     */
    public final void addHomeCircle(@NonNull Home home,
                              @NonNull LatLng latLng,
                              int radius,
                              @ColorInt int fillColor,
                              @ColorInt int strokeColor,
                              int zIndex,
                              @NonNull String description) {
        // Requires map to be set, so this is only called from onMapReady.
        Circle circle = map.addCircle(new CircleOptions()
                .center(latLng)
                .clickable(true)
                .radius(radius)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .visible(true)
                .zIndex(zIndex));
        circle.setTag(new StringBuilder(description).append(home.getId()).append("] geofence range").toString());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Order matters: map is stored first because addHomeCircle uses it. Circles are drawn
        // before the listeners are registered at the end, so callbacks that refresh circles find
        // them in place.
        this.map = googleMap;
        BringgApp app = BringgApp.getInstance();
        BringgSDKClient client = app.getSDKClientInstance();
        Configuration config = app.getConfig();

        Location lastLocation = client.getLastLocation();
        HomeBaseGeofenceManager homeBaseGeofenceManager = client.getHomeBaseManager();

        homeBaseGeofenceManager.getHomeStateMap().observe(this, new NotificationObserver(HomeMapActivity.this));

        onLocationChanged(lastLocation);

        for (Home home : homeBaseGeofenceManager.getHomeList()) {

            LatLng latLng = new LatLng(home.getLat(), home.getLng());
            // Both radii come from the app configuration, so every home gets the same check-in and
            // checkout circles.
            int checkInRadius = config.getHomeCheckInRadius();

            // Z-index runs 10 for check-in, 9 for checkout, 8 for beacon enter and 7 for beacon
            // exit, so when they overlap the circles are stacked in that order.
            addHomeCircle(home, latLng, checkInRadius, Color.argb(50, 0, 255, 0), Color.GRAY, 10, "When entering this circle you will be considered at home [");

            int checkoutRadius = config.getHomeCheckoutRadius();

            addHomeCircle(home, latLng, checkoutRadius, Color.argb(50, 255, 0, 0), Color.RED, 9, "When moving out of this circle you will be considered out of home [");

            if (home.isBeaconEnabled()) {
                int homeBeaconEnterRadius = home.getBeaconConfig().getSafeGeofenceRadiusForBeacon();
                beaconEnterCircle = map.addCircle(new CircleOptions()
                        .center(latLng)
                        .clickable(true)
                        .radius(homeBeaconEnterRadius)
                        .fillColor(Color.argb(BEACON_RANGE_CIRCLE_ALPHA, 0, 0, 255))
                        .strokeColor(Color.BLUE)
                        .visible(true)
                        .zIndex(8));
                beaconEnterCircle.setTag(new StringBuilder("When entering this circle Trellon will search for home [").append(home.getId()).append("] beacons").toString());

                // The exit circle is always 100 units wider than the enter circle (CircleOptions
                // radius is in meters), so an enter radius of 150 gives an exit radius of 250.
                int homeBeaconExitRadius = home.getBeaconConfig().getSafeGeofenceRadiusForBeacon() + 100;
                beaconExitCircle = map.addCircle(new CircleOptions()
                        .center(latLng)
                        .clickable(true)
                        .radius(homeBeaconExitRadius)
                        .fillColor(Color.argb(BEACON_RANGE_CIRCLE_ALPHA, 255, 0, 255))
                        .strokeColor(Color.YELLOW)
                        .visible(true)
                        .zIndex(7));
                beaconExitCircle.setTag(new StringBuilder("When moving out of this circle Trellon will stop searching for home [").append(home.getId()).append("] beacons").toString());

                log("homeId=" + home.getId() + ", lat=" + home.getLat() + ", lng=" + home.getLng() + ", checkInRadius=" + checkInRadius + ", checkOutRadius=" + checkoutRadius + ", beaconEnterRadius=" + homeBeaconEnterRadius + ", beaconExitRadius=" + homeBeaconExitRadius);
            } else {
                log("homeId=" + home.getId() + ", lat=" + home.getLat() + ", lng=" + home.getLng() + ", checkInRadius=" + checkInRadius + ", checkOutRadius=" + checkoutRadius);
            }
        }

        Collection<BringgGeofence> geofences = client.getCurrentGeofences();
        // runOnUiThread runs the task at once when called on the UI thread, where map-ready
        // callbacks are delivered.
        runOnUiThread(new DispatchRunnable(this, geofences, app));
        client.getCarHandsFreeConnectionDataProvider().registerCarBTStateChangedListener(this);
        map.setOnCircleClickListener(this);
        // Registered last, so detection callbacks arrive only after the map and circles are set
        // up.
        client.addDebuggingHomeDetectionListener(this);
    }

    @Override
    public void onCircleClick(Circle circle) {
        // String.valueOf shows "null" for a circle that has no tag.
        Snackbar.make(stateContainer, String.valueOf(circle.getTag()), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Stroke alpha 0 hides the outline, and the fill drops to 100 / 4 = 25, which fades the beacon
     * circles while inside a range.
     */
    public final void refreshHomeCircles() {
        refreshCircle(beaconEnterCircle, 0, BEACON_RANGE_CIRCLE_ALPHA / 4);
        refreshCircle(beaconExitCircle, 0, BEACON_RANGE_CIRCLE_ALPHA / 4);
    }

    @Override
    public void onCarBTDeviceConnected(@NonNull BluetoothDevice device) {
        // Calls onHomeStateEvent directly, without runOnUiThread.
        onHomeStateEvent(HomeStateEvent.IN_CAR_BT);
    }

    @Override
    public void onCarBTDeviceDisconnected() {
        onHomeStateEvent(HomeStateEvent.NO_CAR_BT);
    }

    /**
     * Refreshes the detector list, wifi range, charging state and activity/home indicator from the
     * SDK client's current values.
     */
    public final void updateHomeState() {
        BringgApp app = (BringgApp) getApplication();
        BringgSDKClient client = app.getSDKClientInstance();

        updateBeaconDetectors(client.getConnectedBeaconDetectors());

        HomeBaseGeofenceManager geofenceManager = client.getHomeBaseManager();

        for (Home home : geofenceManager.getHomeList()) {
            WifiDetectionResult wifiDetectionResult = geofenceManager.getWifiDetectionResult(home);
            if (wifiDetectionResult != null) {
                WifiDetection newWifiDetection = wifiDetectionResult.getResult();
                // put returns the previous value, which is null the first time, so the first
                // result for a home always counts as a change and is logged.
                WifiDetection wifiDetection = wifiDetections.put(home, newWifiDetection);

                if (!newWifiDetection.equals(wifiDetection)) {
                    log("Wifi state changed, " + wifiDetectionResult.toJson().toString());
                    // One text view is shared by all homes, so it shows the most recent change
                    // from whichever home changed last.
                    wifiRangeText.setText(TransitionEventTranslator.getInWifiRangeName(newWifiDetection));
                }
            }
        }

        final ChargingState chargingState = client.getBatteryState().getChargingState();
        chargingStateText.setText(TransitionEventTranslator.getChargingStateName(chargingState));

        if (chargingState.isCharging()) {
            chargingIndicator.setVisibility(View.VISIBLE);
        } else {
            chargingIndicator.setVisibility(View.INVISIBLE);
        }

        int currentActivity = client.getCurrentActivity();
        boolean showHomeIndicator = false;

        boolean isInVehicle = DetectedActivity.IN_VEHICLE == currentActivity;
        // IN_VEHICLE at confidence 35 shows "In vehicle" with the car icon; at 40 or more it shows
        // "Driving" with the car-side icon.
        boolean isDriving = isInVehicle && app.getCurrentActivityConfidenceLevel() >= 40; // 40% confidence - Driving state
        boolean isWalking = DetectedActivity.WALKING == currentActivity ||
                DetectedActivity.RUNNING == currentActivity ||
                DetectedActivity.ON_FOOT == currentActivity;
        boolean isCycling = DetectedActivity.ON_BICYCLE == currentActivity;

        // 0 means no icon was chosen yet; it is replaced by the walk icon further down if nothing
        // else sets it.
        int activityRes = 0;

        StringBuilder activityName = new StringBuilder();
        if (isDriving) {
            inVehicle = true;
            activityRes = R.string.fa_icon_car_side;
            activityName.append("Driving");
        } else if (isInVehicle) {
            inVehicle = true;
            activityRes = R.string.choose_activity_icon_car;
            activityName.append("In vehicle");
        } else if (isWalking) {
            inVehicle = false;
            activityRes = R.string.choose_activity_icon_walk;
            activityName.append("Walking");
        } else if (isCycling) {
            inVehicle = false;
            activityRes = R.string.fa_icon_bicycle;
            activityName.append("Cycling");
        }

        boolean isStill = DetectedActivity.STILL == currentActivity;

        // The current activity is a single value, so STILL never matches the branches above. If
        // the last moving activity was a vehicle, or car Bluetooth is connected, it shows "In
        // Traffic"; otherwise it shows "Still".
        if (isStill) {
            if (inVehicle || client.getCarHandsFreeConnectionDataProvider().isConnectedToCarBT()) {
                activityName = new StringBuilder("In Traffic");
                activityRes = R.string.choose_activity_icon_car;
            } else {
                activityName = new StringBuilder("Still");
                activityRes = R.string.choose_activity_icon_walk;
            }
        }

        // Home entries are appended straight after the activity name, each with a trailing ", ";
        // walking near home 7 gives "WalkingNear Home [7], ".
        for (Home home : geofenceManager.getHomeList()) {
            long homeId = home.getId();
            if (geofenceManager.isInHome(home)) {
                showHomeIndicator = true;
                activityName.append("In Home [").append(homeId).append("], ");
            } else if (geofenceManager.isNearHome(home)) {
                activityName.append("Near Home [").append(homeId).append("], ");
            }
        }

        // Being in any home overrides the activity icon with the home icon.
        if (showHomeIndicator) {
            activityRes = R.string.fa_icon_home;
        } else if (activityRes == 0) {
            activityRes = R.string.choose_activity_icon_walk;
        }

        // activityRes is a string resource id, so the text view shows that string resource.
        homeIndicator.setText(activityRes);
        activityText.setText(activityName.toString());
    }

    /**
     * Skips null circles, since beacon circles exist only for beacon-enabled homes. Keeps each
     * color's RGB and replaces only its alpha; a fill of argb(100, 0, 0, 255) with fillAlpha 25
     * becomes argb(25, 0, 0, 255).
     */
    public void refreshCircle(Circle circle, int strokeAlpha, int fillAlpha) {
        if (null != circle) {
            circle.setStrokeColor(ColorUtils.setAlphaComponent(circle.getStrokeColor(), strokeAlpha));
            circle.setFillColor(ColorUtils.setAlphaComponent(circle.getFillColor(), fillAlpha));
        }
    }
}
