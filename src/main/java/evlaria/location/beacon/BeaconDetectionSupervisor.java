/*
 * Runs beacon detection for one home at a time. connect builds detectors from the home's beacon
 * configuration and the device's capabilities, starts them, and receives their callbacks as their
 * DetectorListener. Enter and leave callbacks are deduplicated per detection API and beacon id,
 * then forwarded to a beacon event listener and to debugging listeners. Detectors report their own
 * connection state through callbacks, and that set decides whether a later connect for the same
 * home can be skipped. disconnect stops the detectors and clears per-home state, and connect calls
 * it before building a new set.
 */
package evlaria.location.beacon;

import app.beacon.AltBeaconDetector;
import app.beacon.DetectorListener;
import app.beacon.IntentDetector;
import app.beacon.NativeBeaconDetector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.api.ApiManager;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.BeaconConfig;
import evlaria.models.BeaconDetectorConfig;
import evlaria.models.Home;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LocationProvider;
import evlaria.util.BluetoothStateProvider;
import evlaria.util.Utils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BeaconDetectionSupervisor implements DetectorListener {

    public static final int BEACON_ENTER = 1;
    public static final int BEACON_LEFT = 2;
    /**
     * disconnect never clears these. connect adds the given listeners again, and the set collapses
     * duplicates.
     */
    public final Set<DebuggingHomeDetectionListener> debuggingListeners = new HashSet<>();
    /**
     * Detectors built for the current home, in creation order; cleared by disconnect.
     */
    public final List<BeaconDetector> detectors = new LinkedList<>();
    /**
     * Latest beacon id and distance from any enter callback, overwritten on each one.
     */
    public final BeaconDetails beaconDetails = new BeaconDetails();
    /**
     * Keys from beaconKey for beacons currently seen. They let the first enter be logged once and
     * let leaves for beacons never entered be ignored.
     */
    public final Set<String> detectedBeaconKeys = new HashSet<>();
    /**
     * Only the detectors' connect and disconnect callbacks fill and empty this set; disconnect
     * itself does not. It is backed by a ConcurrentHashMap, so callbacks and readers may use it
     * from different threads.
     */
    public final Set<BeaconDetector> connectedDetectors = Collections.newSetFromMap(new ConcurrentHashMap<BeaconDetector, Boolean>());
    @Nullable
    public BringgBeaconEventListener beaconEventListener;
    /**
     * Home currently being detected for. It is non-null from the start of connect until
     * disconnect, even when connect returns early for lack of beacon ids or detectors.
     */
    public Home home;

    @NonNull
    public final String beaconKey(@NonNull BeaconDetectionApi api, @NonNull String beaconId) {
        return api.getId() + "_" + beaconId;
    }

    public void addDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
        debuggingListeners.add(listener);
    }

    /**
     * Passes the live set, not a copy, so listeners see later changes.
     */
    public final void notifyConnectedDetectorsChanged() {
        for (DebuggingHomeDetectionListener debuggingListener : debuggingListeners) {
            debuggingListener.onConnectedDetectorsChanged(connectedDetectors);
        }
    }

    public void connect(@NonNull Context context,
                        @NonNull ConfigProvider configProvider,
                        @NonNull HomeBaseGeofenceManager fenceManager,
                        @NonNull LocationProvider locationProvider,
                        @NonNull ApiManager apiManager,
                        @NonNull Collection<DebuggingHomeDetectionListener> debuggingHomeDetectionListeners,
                        @NonNull Home home) {
        // in case we have same home and the detector is working, skipping
        // otherwise disconnect
        if (isDetectingBeaconForHome(home)) {
            return;
        }

        // The previous home's detectors are stopped before this home's are built; disconnect
        // returns at once if no home is set.
        disconnect();

        boolean isBluetoothEnabled = BluetoothStateProvider.isBluetoothEnabled();
        BringgLog.info(LogTag.BEACON_SCAN_START, "starting beacon detection, bluetoothEnabled = " + isBluetoothEnabled + " for homeId [" + home.getId() + "]");

        // Set before validation, so a later disconnect still runs even if this connect gives up
        // below.
        this.home = home;
        BeaconConfig config = home.getBeaconConfig();
        Collection<String> beaconIds = config.getBeaconIds();
        if (beaconIds.isEmpty()) {
            BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "no beacons id when starting beaconManager");
            // With the event listener nulled, enter and leave callbacks log an error and stop
            // before forwarding.
            beaconEventListener = null;
            return;
        }

        // create all valid combinations of ids and detectors

        boolean bleSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // Which backends the home's configuration allows; each detector below is added only when
        // its backend is allowed.
        boolean altBeaconDetectionSupported = config.isBeaconDetectionApiSupported(BeaconDetectionApi.ALT_BEACON);
        boolean nativeBeaconDetectionSupported = config.isBeaconDetectionApiSupported(BeaconDetectionApi.NATIVE);

        // add default alt beacon detector
        if (altBeaconDetectionSupported) {
            // The default AltBeacon detector uses the configured region exit period; detector
            // configs below may add more of the same type.
            detectors.add(new AltBeaconDetector(context, beaconIds, this, config.getRegionExitPeriodSeconds()));
        }

        // add native beacon detector if supported
        if (!bleSupported) {
            BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "ble not supported on this device");
        }
        if (bleSupported && nativeBeaconDetectionSupported) {
            // Native scanning is created only on Android 8.0 (API 26) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                detectors.add(new NativeBeaconDetector(context, beaconIds, this, config.getRegionExitPeriodSeconds(), config.getNativeBeaconScanMode(), config.getNativeBeaconMatchMode()));
            } else {
                BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "ble detection not supported on android sdk " + Build.VERSION.SDK_INT);
            }
        }

        // add specific detectors from the config
        for (BeaconDetectorConfig beaconDetectorConfig : config.getDetectorParams()) {
            // alt beacon detector
            if (BeaconDetectionApi.ALT_BEACON == beaconDetectorConfig.getDetectionApi()) {
                // Each detector config adds one detector of its API when the device and
                // configuration allow it; otherwise it is logged and skipped. Configs with any
                // other API are ignored.
                if (!altBeaconDetectionSupported) {
                    BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "altBeacon detection not supported, skipping detector [" + beaconDetectorConfig.getDisplayName() + "]");
                } else {
                    detectors.add(new AltBeaconDetector(context, beaconIds, this, beaconDetectorConfig));
                }
            }
            // native beacon detector
            else if (BeaconDetectionApi.NATIVE == beaconDetectorConfig.getDetectionApi()) {
                if (!bleSupported) {
                    BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "ble not supported on this device, skipping detector [" + beaconDetectorConfig.getDisplayName() + "]");
                } else if (!nativeBeaconDetectionSupported) {
                    BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "native beacon detection not supported, skipping detector [" + beaconDetectorConfig.getDisplayName() + "]");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    detectors.add(new NativeBeaconDetector(context, beaconIds, this, beaconDetectorConfig));
                } else {
                    BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "android os doesn't support native detection, skipping detector [" + beaconDetectorConfig.getDisplayName() + "]");
                }
            }
            // intent beacon detector
            else if (BeaconDetectionApi.INTENT == beaconDetectorConfig.getDetectionApi()) {
                // Unlike the other two APIs, INTENT entries need no device or configuration check
                // here.
                detectors.add(new IntentDetector(context, beaconIds, this));
            }
        }

        // Separately from the config entries, an allowed INTENT API adds one more intent detector.
        if (config.isBeaconDetectionApiSupported(BeaconDetectionApi.INTENT)) {
            detectors.add(new IntentDetector(context, beaconIds, this));
        }

        // With no detectors, the event listener is not created and debugging listeners are not
        // added, though home stays set.
        if (detectors.size() == 0) {
            BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "no beacons detectors when starting beaconManager");
            return;
        }

        debuggingListeners.addAll(debuggingHomeDetectionListeners);

        // A new event listener is built on each connect that gets this far; an earlier one was
        // closed in disconnect if a home was set.
        beaconEventListener = new BringgBeaconEventListener(
                context,
                BeaconDetectionSupervisor.this,
                fenceManager,
                configProvider,
                locationProvider,
                apiManager);

        for (BeaconDetector d : detectors) {
            // Each detector is started on its own and any Throwable is logged, so one failing
            // detector doesn't stop the rest. Success is learned only later, through
            // onDetectorConnected.
            try {
                d.connect();
            } catch (Throwable t) {
                BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "error starting beacon detector [" + d.getDisplayName() + "] " + Utils.stackTraceToString(t));
            }
        }
    }

    public void disconnect() {
        // Without a home there is nothing to stop; this also covers the first connect.
        if (home == null) {
            BringgLog.warn("evlaria.location.beacon.BeaconDetectionSupervisor", "disconnect() called when home = null");
            return;
        }
        BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "calling detectors disconnect, connected detectors = " + connectedDetectors.size() + ", detections = " + detectedBeaconKeys.size());
        for (BeaconDetector d : detectors) {
            try {
                // Detectors not yet connected are only logged, not stopped; either way the whole
                // list is cleared below.
                if (!d.isConnected()) {
                    BringgLog.warn("evlaria.location.beacon.BeaconDetectionSupervisor", "detector " + d.getDisplayName() + " is not connected yet");
                } else {
                    d.disconnect();
                }
            } catch (Throwable e) {
                BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "Error disconnecting beacon detector " + d.getDisplayName());
            }
        }
        if (beaconEventListener != null) {
            beaconEventListener.close();
        }
        // connectedDetectors and the event listener reference are left as they are; the set
        // empties as detectors report disconnection.
        detectors.clear();
        detectedBeaconKeys.clear();
        home = null;
    }

    public Collection<BeaconDetector> getConnectedDetectors() {
        return connectedDetectors;
    }

    /**
     * Skipping a reconnect needs both the same home and at least one detector that has reported
     * connected; otherwise connect rebuilds everything.
     */
    public boolean isDetectingBeaconForHome(@NonNull Home home) {
        // in case we detecting for a different home, we want to restart the manager
        if (!home.equals(this.home)) {
            BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "restarting detection, home is changed, lastHome = " + this.home);
            return false;
        }
        // in case we have same home but detector is not working (stopped for some reason)
        if (connectedDetectors.isEmpty()) {
            BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "restarting detection, home is same but no connected detectors");
            return false;
        }
        return true;
    }

    @Override
    public void onBeaconRegionEnter(@NonNull BeaconDetectionApi beaconDetectionApi, @NonNull String beaconId, @Nullable Double distance) {
        BeaconDistance beaconDistance = BeaconUtil.getDistance(distance);
        // add returns false for a repeat enter from the same API. That only suppresses the log
        // line; the event is still forwarded each time.
        boolean added = detectedBeaconKeys.add(beaconKey(beaconDetectionApi, beaconId));
        if (added) {
            BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", beaconDetectionApi.name() + " found " + beaconId + ", distance=" + beaconDistance + "-" + distance);
        }

        // Updated even when no event listener exists.
        beaconDetails.currentLocation = beaconId;
        beaconDetails.distance = distance;

        if (beaconEventListener == null) {
            BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "no beacon listener found");
            return;
        }
        beaconEventListener.onBeaconDetected(beaconDetectionApi.name(), beaconId, distance);

        for (DebuggingHomeDetectionListener listener : debuggingListeners) {
            listener.onBeaconDetected(beaconDetectionApi, beaconId, beaconDistance, distance);
        }
    }

    @Override
    public void onBeaconRegionLeave(@NonNull BeaconDetectionApi beaconDetectionApi, @NonNull String beaconId) {
        // Leaves for beacons not in the set, including repeats and leaves after disconnect cleared
        // it, are dropped silently.
        boolean removed = detectedBeaconKeys.remove(beaconKey(beaconDetectionApi, beaconId));
        if (!removed) {
            // this beacon was never detected, skipping
            return;
        }
        BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "stopped seeing beacon [" + beaconId + "]");

        if (beaconEventListener == null) {
            BringgLog.error("evlaria.location.beacon.BeaconDetectionSupervisor", "no beacon listener found to notify left id=" + beaconId);
            return;
        }

        beaconEventListener.onBeaconLeft(beaconDetectionApi.name(), beaconId);

        for (DebuggingHomeDetectionListener listener : debuggingListeners) {
            listener.onLeftBeacon(beaconId);
        }
    }

    @Override
    public void onDetectorConnected(@NonNull BeaconDetector detector, @NonNull BeaconDetectionApi api) {
        BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "detector [" + detector.getDisplayName() + "] is " + "Connected");
        // Listeners are notified only when the set actually changed, so repeat callbacks don't
        // cause duplicate notifications.
        boolean added = connectedDetectors.add(detector);
        if (added) {
            notifyConnectedDetectorsChanged();
        }
    }

    @Override
    public void onDetectorDisconnected(@NonNull BeaconDetector detector, @NonNull BeaconDetectionApi api) {
        BringgLog.info("evlaria.location.beacon.BeaconDetectionSupervisor", "detector [" + detector.getDisplayName() + "] is " + "Disconnected");
        boolean removed = connectedDetectors.remove(detector);
        if (removed) {
            notifyConnectedDetectorsChanged();
        }
    }

    public void removeDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
        debuggingListeners.remove(listener);
    }
}
