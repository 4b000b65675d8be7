/*
 * Callback interface through which home detection reports intermediate events for debugging. These
 * events include geofence and beacon triggers, canceled entries, arriving at and leaving home,
 * smart alerts, location updates, and changes to the set of connected detectors or geofences.
 * Several callbacks take a timeInHomeFrom and timeInHomeTo pair describing the time window in
 * question. Implementers only observe these events; every method returns void.
 */
package evlaria.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.api.GotHomeReportModel;
import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;
import evlaria.location.beacon.BeaconDistance;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.home.EnterHomeFallbackEventItem;
import evlaria.location.home.HomeGeofenceState;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.models.Home;

import java.util.Collection;

/**
 * This interface is for debugging home detection process
 */
public interface DebuggingHomeDetectionListener {
    void onEnterHomeCanceled(@NonNull EnterHomeFallbackEventItem fallbackEventItem, boolean isFromReport, long timeInHomeFrom, long timeInHomeTo);

    void onLeftHome(@NonNull String providerName, @NonNull Home currentHome, long timeInHomeFrom, long timeInHomeTo);

    /**
     * This uses the short trigger type as given by the detector.
     */
    void onTriggerForExitRegion(short triggerType);

    void onGeofenceTriggered(@NonNull BringgGeofence geofence);

    void onGotHome(@NonNull GotHomeReportModel gotHomeReportModel, @NonNull String currentTime, @NonNull String latLng, long timeInHomeFrom, long timeInHomeTo);

    void onSmartAlertHandled(@Nullable HomeGeofenceState homeGeofenceState, @NonNull BringgGeofence bringgGeofence, long timeInHomeFrom, @NonNull
            SmartAlertData smartAlertData);

    /**
     * beaconDistance and beaconRssi may each be null when no reading is available.
     */
    void onBeaconDetected(@NonNull BeaconDetectionApi beaconEvent, String beaconId, @Nullable BeaconDistance beaconDistance, @Nullable Double beaconRssi);

    void onLeftBeacon(@NonNull String beaconId);

    void onConnectedDetectorsChanged(@NonNull Collection<BeaconDetector> connectedDetectors);

    /**
     * Called with null when no location is given.
     */
    void onLocationChanged(@Nullable Location location);

    void onGeofencesChanged(@NonNull Collection<BringgGeofence> geofences);
}
