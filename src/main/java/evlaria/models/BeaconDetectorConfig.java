package evlaria.models;

import androidx.annotation.NonNull;

import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.NativeBeaconDetectorParams;

import util.HashHelper;

/**
 * This configuration class holds all the mandatory input parameters required for performing a
 * Bluetooth beacon lookup using the <i>NATIVE</i> API
 */
public class BeaconDetectorConfig implements NativeBeaconDetectorParams {

    @NonNull
    private final BeaconDetectionApi detectionApi;
    @NonNull
    private final String displayName;
    private final int regionExitPeriodSeconds;
    /**
     * Mode for scanning. Default {@link BeaconConfig#SCAN_MODE_LOW_POWER}
     */
    private final int scanMode;
    /**
     * Mode matching. Default {@link BeaconConfig#MATCH_MODE_AGGRESSIVE}
     */
    private final int matchMode;

    public BeaconDetectorConfig(@NonNull BeaconDetectionApi detectionApi,
                         @NonNull String displayName,
                         int regionExitPeriodSeconds,
                         int scanMode, int matchMode) {
        this.detectionApi = detectionApi;
        this.displayName = displayName;
        this.regionExitPeriodSeconds = regionExitPeriodSeconds;
        this.scanMode = scanMode;
        this.matchMode = matchMode;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeaconDetectorConfig that = (BeaconDetectorConfig) o;

        if (scanMode != that.scanMode) return false;
        if (matchMode != that.matchMode) return false;
        if (regionExitPeriodSeconds != that.regionExitPeriodSeconds) return false;
        if (detectionApi != that.detectionApi) return false;
        return displayName.equals(that.displayName);
    }

    @Override
    public int hashCode() {
        int result = detectionApi.hashCode();
        // Mixes in displayName by way of HashHelper and then adds scanMode, so field order matters
        // to the result.
        result = HashHelper.appendHash(displayName, 31 * result, 31) + scanMode;
        result = 31 * result + matchMode;
        result = 31 * result + regionExitPeriodSeconds;
        return result;
    }

    /**
     * @return The value as provided by {@link BeaconConfig#getNativeBeaconScanMode()}
     */
    @Override
    public int getScanMode() {
        return scanMode;
    }

    /**
     * @return The value as provided by {@link BeaconConfig#getNativeBeaconMatchMode()}
     */
    @Override
    public int getMatchMode() {
        return matchMode;
    }

    /**
     * @return The value as provided by {@link BeaconConfig#getRegionExitPeriodSeconds()}
     */
    @Override
    public int getRegionExitPeriodSeconds() {
        return regionExitPeriodSeconds;
    }

    /**
     * @return the {@link BeaconDetectionApi} of this detector
     */
    @NonNull
    public BeaconDetectionApi getDetectionApi() {
        return detectionApi;
    }

    /**
     * @return the detector name as provided by config
     */
    @Override
    @NonNull
    public String getDisplayName() {
        return displayName;
    }
}
