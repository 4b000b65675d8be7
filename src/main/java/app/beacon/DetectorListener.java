/*
 * Callbacks for beacon region enter and leave events and for detector connect and disconnect
 * changes, each reporting which detection API it came from.
 */
package app.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;

public interface DetectorListener {

    /**
     * Distance is nullable, so implementations must handle its absence.
     */
    void onBeaconRegionEnter(@NonNull BeaconDetectionApi detectorType, @NonNull String beaconIdString, @Nullable Double distance);

    void onBeaconRegionLeave(@NonNull BeaconDetectionApi detectorType, @NonNull String beaconIdString);

    /**
     * Receives the detector instance as well as its API.
     */
    void onDetectorConnected(@NonNull BeaconDetector detector, @NonNull BeaconDetectionApi detectionApi);

    void onDetectorDisconnected(@NonNull BeaconDetector detector, @NonNull BeaconDetectionApi detectionApi);

}
