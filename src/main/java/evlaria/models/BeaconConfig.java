/*
 * Turns the home beacon section of a config JSON into an immutable set of values. Delays given in
 * seconds become milliseconds, scan and match modes outside the known constants are reset to their
 * defaults, non-empty beacon ids are collected in order, and each entry of the detectors array
 * becomes a BeaconDetectorConfig. isBeaconDetectionApiSupported combines the configured
 * BeaconDetectionApi with the device SDK level to answer whether a given API should run. equals
 * and hashCode use the same fields, so equal configs hash alike.
 */
package evlaria.models;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.beacon.BeaconDetectionApi;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class holds the <b>home</b> related config and specifically the Bluetooth beacon detection
 * config
 */
@SuppressWarnings("unused")
public class BeaconConfig {

    /**
     * A mode to match BLE signal with only a few matches.
     * See {@link android.bluetooth.le.ScanSettings#MATCH_MODE_AGGRESSIVE}
     */
    public static final int MATCH_MODE_AGGRESSIVE = 1;
    /**
     * Accepted alongside MATCH_MODE_AGGRESSIVE. Any other match mode read from JSON is replaced
     * with aggressive.
     */
    public static final int MATCH_MODE_STICKY = 2;
    /**
     * Perform Bluetooth LE scan in low power mode. This is the default scan mode.
     */
    public static final int SCAN_MODE_LOW_POWER = 0;
    /**
     * Perform Bluetooth LE scan in balanced power mode.
     */
    public static final int SCAN_MODE_BALANCED = 1;
    /**
     * Scan using highest duty cycle.
     */
    public static final int SCAN_MODE_LOW_LATENCY = 2;
    /**
     * Only get results from scans initiated by other clients.
     */
    public static final int SCAN_MODE_OPPORTUNISTIC = -1;
    /**
     * JSON keys and their defaults. The delay defaults are in seconds and are multiplied by 1000
     * in the constructor.
     */
    public static final String PARAM_MAX_VALID_DELAY_SECONDS = "max_valid_delay_seconds";
    public static final long DEFAULT_MAX_VALID_DELAY_SECONDS = 5 * 60L;
    public static final String PARAM_ENTER_HOME_VALID_DELAY = "enter_home_valid_delay_seconds";
    public static final long DEFAULT_ENTER_HOME_VALID_DELAY = 5 * 60L;
    public static final String PARAM_SAFE_GEOFENCE_RADIUS_FOR_BEACON =
            "safe_geofence_radius_for_beacon";
    public static final int DEFAULT_SAFE_ENTER_HOME_GEOFENCE_RADIUS_FOR_BEACON =
            400; // meters
    public static final String PARAM_MAX_VALID_DELAY_FOR_DRIVE_BY
            = "max_valid_delay_for_drive_by_seconds";
    public static final long DEFAULT_MAX_VALID_DELAY_FOR_DRIVE_BY = 60L;
    public static final String PARAM_NATIVE_BEACON_DETECTION_SCAN_MODE =
            "native_beacon_detector_scan_mode";
    public static final int DEFAULT_NATIVE_BEACON_DETECTION_SCAN_MODE =
            BeaconConfig.SCAN_MODE_LOW_POWER;
    public static final String PARAM_NATIVE_BEACON_DETECTION_MATCH_MODE =
            "native_beacon_detector_match_mode";
    public static final int DEFAULT_NATIVE_BEACON_DETECTION_MATCH_MODE =
            BeaconConfig.MATCH_MODE_AGGRESSIVE;
    public static final String PARAM_NAME_AUTO_BLUETOOTH_MANAGEMENT_MODE =
            "automatic_bluetooth_management";
    public static final BeaconDetectionApi DEFAULT_BEACON_DETECTION_API =
            BeaconDetectionApi.ALT_BEACON;
    public static final AutoBluetoothManagementMode DEFAULT_AUTO_BLUETOOTH_MANAGEMENT_MODE =
            AutoBluetoothManagementMode.DISABLED;
    public static final String PARAM_NAME_BEACON_DETECTION_API = "beacon_detection_api";
    /**
     * Default for a detector entry with no beacon_detection_api key. Unlike the top-level field,
     * it does not fall back to DEFAULT_BEACON_DETECTION_API.
     */
    private static final int INVALID_DETECTION_API_ID = -1;
    private static final int DEFAULT_BEACON_DETECTION_API_ID =
            BeaconConfig.DEFAULT_BEACON_DETECTION_API.getId();
    public static final String PARAM_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS =
            "look_for_beacon_interval_in_seconds";
    private static final int DEFAULT_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS = 10; // seconds
    public static final String PARAM_NAME_BEACON_IDS = "beacon_ids";
    public static final String PARAM_NAME_DETECTOR_NAME = "detector_name";
    public static final String PARAM_NAME_NATIVE_DETECTORS_CONFIG = "detectors";
    private final long maxDifferenceTs; // millis
    private final long enterHomeValidDelay; // millis
    private final int safeGeofenceRadiusForBeacon; //meters
    private final long maxValidDelayForDriveBy; // millis
    /**
     * Kept in seconds, unlike the delay fields.
     */
    private final int regionExitPeriodSeconds;
    @NonNull
    private final BeaconDetectionApi beaconDetectionApiConfig;
    private final int nativeBeaconScanMode;
    private final int nativeBeaconMatchMode;
    @NonNull
    private final AutoBluetoothManagementMode autoBluetoothManagementMode;
    /**
     * Unmodifiable, insertion-ordered and free of duplicates and empty strings. Its emptiness
     * decides isEnabled.
     */
    @NonNull
    private final Collection<String> beaconIds;
    @NonNull
    private final Set<BeaconDetectorConfig> detectorParams;

    /**
     * Providing null as the argument is the same as calling the no-args constructor
     *
     * @param beaconConfig The config JSON (likely `beacon_config`) or null
     */
    public BeaconConfig(@Nullable JSONObject beaconConfig) {
        // Substituting an empty object lets every opt call below return its default, so the
        // no-args constructor and null input give identical configs.
        if (beaconConfig == null) {
            beaconConfig = new JSONObject();
        }

        // For example, max_valid_delay_seconds 120 gives 120000 ms, and a missing key gives 300 *
        // 1000 = 300000 ms.
        this.maxDifferenceTs = beaconConfig.optLong(PARAM_MAX_VALID_DELAY_SECONDS,
                DEFAULT_MAX_VALID_DELAY_SECONDS) * 1000; //millis
        this.enterHomeValidDelay = beaconConfig.optLong(PARAM_ENTER_HOME_VALID_DELAY,
                DEFAULT_ENTER_HOME_VALID_DELAY) * 1000; //millis
        this.safeGeofenceRadiusForBeacon =
                beaconConfig.optInt(PARAM_SAFE_GEOFENCE_RADIUS_FOR_BEACON,
                        DEFAULT_SAFE_ENTER_HOME_GEOFENCE_RADIUS_FOR_BEACON);

        this.maxValidDelayForDriveBy =
                beaconConfig.optLong(PARAM_MAX_VALID_DELAY_FOR_DRIVE_BY,
                        DEFAULT_MAX_VALID_DELAY_FOR_DRIVE_BY) * 1000; //millis

        this.regionExitPeriodSeconds = beaconConfig.optInt(
                PARAM_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS,
                DEFAULT_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS
        );

        // The top-level API id defaults to the id of ALT_BEACON.
        int tempBeaconDetectionApi = beaconConfig.optInt(PARAM_NAME_BEACON_DETECTION_API,
                DEFAULT_BEACON_DETECTION_API_ID);
        this.beaconDetectionApiConfig = BeaconDetectionApi.getById(tempBeaconDetectionApi);

        int tempScanModeId = beaconConfig.optInt(PARAM_NATIVE_BEACON_DETECTION_SCAN_MODE,
                DEFAULT_NATIVE_BEACON_DETECTION_SCAN_MODE);
        // Only -1, 0, 1 and 2 are kept. For example, 3 becomes SCAN_MODE_LOW_POWER (0).
        if (tempScanModeId != SCAN_MODE_LOW_POWER && tempScanModeId != SCAN_MODE_LOW_LATENCY
                && tempScanModeId != SCAN_MODE_OPPORTUNISTIC && tempScanModeId != SCAN_MODE_BALANCED) {
            tempScanModeId = SCAN_MODE_LOW_POWER;
        }
        this.nativeBeaconScanMode = tempScanModeId;

        int tempMatchModeId = beaconConfig.optInt(PARAM_NATIVE_BEACON_DETECTION_MATCH_MODE,
                DEFAULT_NATIVE_BEACON_DETECTION_MATCH_MODE);
        // Only 1 and 2 are kept. For example, 0 becomes MATCH_MODE_AGGRESSIVE (1).
        if (tempMatchModeId != MATCH_MODE_AGGRESSIVE && tempMatchModeId != MATCH_MODE_STICKY) {
            tempMatchModeId = MATCH_MODE_AGGRESSIVE;
        }
        this.nativeBeaconMatchMode = tempMatchModeId;

        // Unknown ids are resolved by getById to DISABLED.
        this.autoBluetoothManagementMode = AutoBluetoothManagementMode.getById(
                beaconConfig.optInt(PARAM_NAME_AUTO_BLUETOOTH_MANAGEMENT_MODE,
                        DEFAULT_AUTO_BLUETOOTH_MANAGEMENT_MODE.getId()));

        // A missing or non-array beacon_ids gives an empty set. The LinkedHashSet keeps the JSON
        // order and collapses repeated ids.
        JSONArray jsonArray = beaconConfig.optJSONArray(PARAM_NAME_BEACON_IDS);
        Collection<String> ids;
        if (jsonArray == null) {
            ids = Collections.emptySet();
        } else {
            ids = new LinkedHashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String beaconId = jsonArray.optString(i);
                // Empty strings are skipped, so an array of only empty entries leaves isEnabled
                // false.
                if (!TextUtils.isEmpty(beaconId)) {
                    ids.add(beaconId);
                }
            }
        }
        // The cast holds because both branches assign a Set.
        this.beaconIds = Collections.unmodifiableSet((Set<String>) ids);

        JSONArray nativeDetectorsConfig =
                beaconConfig.optJSONArray(PARAM_NAME_NATIVE_DETECTORS_CONFIG);
        // A HashSet drops detector entries equal in all five fields and keeps no JSON order.
        Set<BeaconDetectorConfig> params = new HashSet<>();
        if (nativeDetectorsConfig != null) {
            for (int i = 0; i < nativeDetectorsConfig.length(); i++) {
                JSONObject param = nativeDetectorsConfig.optJSONObject(i);
                // Array elements that are not JSON objects are skipped.
                if (param == null) {
                    continue;
                }
                BeaconDetectionApi detectionApi =
                        BeaconDetectionApi.getById(param.optInt(PARAM_NAME_BEACON_DETECTION_API,
                                INVALID_DETECTION_API_ID));
                // A missing detector_name becomes an empty string, which satisfies the NonNull
                // display name.
                String detectorName = param.optString(PARAM_NAME_DETECTOR_NAME);
                // A detector without its own interval gets 10 seconds, not the top-level
                // look_for_beacon_interval value.
                int regionExitPeriodSeconds = param.optInt(
                        PARAM_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS,
                        DEFAULT_LOOK_FOR_BEACON_INTERVAL_IN_SECONDS
                );
                int scanMode = param.optInt(PARAM_NATIVE_BEACON_DETECTION_SCAN_MODE,
                        DEFAULT_NATIVE_BEACON_DETECTION_SCAN_MODE);
                // The same clamping as the top-level scan mode: unknown values become low power.
                switch (scanMode) {
                    case BeaconConfig.SCAN_MODE_OPPORTUNISTIC:
                    case SCAN_MODE_BALANCED:
                    case BeaconConfig.SCAN_MODE_LOW_LATENCY:
                    case BeaconConfig.SCAN_MODE_LOW_POWER:
                        break;
                    default:
                        scanMode = BeaconConfig.SCAN_MODE_LOW_POWER;
                }
                int matchMode = param.optInt(PARAM_NATIVE_BEACON_DETECTION_MATCH_MODE,
                        DEFAULT_NATIVE_BEACON_DETECTION_MATCH_MODE);
                // Unknown match modes become aggressive, as for the top-level value.
                switch (matchMode) {
                    case BeaconConfig.MATCH_MODE_AGGRESSIVE:
                    case BeaconConfig.MATCH_MODE_STICKY:
                        break;
                    default:
                        matchMode = BeaconConfig.MATCH_MODE_AGGRESSIVE;
                }
                params.add(new BeaconDetectorConfig(detectionApi,
                        detectorName, regionExitPeriodSeconds, scanMode, matchMode));
            }
        }
        // Wrapped so getDetectorParams cannot be used to change the config.
        this.detectorParams = Collections.unmodifiableSet(params);
    }

    @SuppressWarnings("unused")
    public BeaconConfig() {
        this(null);
    }

    /**
     * Compares every parsed field. Enums are compared by identity, and both collections by set
     * equality, so beacon id order does not matter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeaconConfig that = (BeaconConfig) o;

        if (maxDifferenceTs != that.maxDifferenceTs) return false;
        if (enterHomeValidDelay != that.enterHomeValidDelay) return false;
        if (safeGeofenceRadiusForBeacon != that.safeGeofenceRadiusForBeacon) return false;
        if (maxValidDelayForDriveBy != that.maxValidDelayForDriveBy) return false;
        if (regionExitPeriodSeconds != that.regionExitPeriodSeconds) return false;
        if (nativeBeaconScanMode != that.nativeBeaconScanMode) return false;
        if (nativeBeaconMatchMode != that.nativeBeaconMatchMode) return false;
        if (!beaconIds.equals(that.beaconIds)) return false;
        if (beaconDetectionApiConfig != that.beaconDetectionApiConfig) {
            return false;
        }
        if (autoBluetoothManagementMode != that.autoBluetoothManagementMode) {
            return false;
        }
        return detectorParams.equals(that.detectorParams);
    }

    /**
     * The long fields fold their high and low 32 bits together. The same fields as equals feed the
     * hash, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        int result = beaconIds.hashCode();
        result = 31 * result + (int) (maxDifferenceTs ^ (maxDifferenceTs >>> 32));
        result = 31 * result + (int) (enterHomeValidDelay ^ (enterHomeValidDelay >>> 32));
        result = 31 * result + safeGeofenceRadiusForBeacon;
        result = 31 * result + (int) (maxValidDelayForDriveBy ^ (maxValidDelayForDriveBy >>> 32));
        result = 31 * result + regionExitPeriodSeconds;
        result = 31 * result + beaconDetectionApiConfig.hashCode();
        result = 31 * result + nativeBeaconScanMode;
        result = 31 * result + nativeBeaconMatchMode;
        result = 31 * result + autoBluetoothManagementMode.getId();
        result = 31 * result + detectorParams.hashCode();
        return result;
    }

    /**
     * Returns milliseconds, converted from max_valid_delay_seconds.
     */
    public long getMaxDifferenceTs() {
        return maxDifferenceTs;
    }

    /**
     * @return The valid delay (in millis)
     */
    public long getEnterHomeValidDelay() {
        return enterHomeValidDelay;
    }

    /**
     * @return The geofence radius to use (in meters) if there is a beacon.
     */
    public int getSafeGeofenceRadiusForBeacon() {
        return safeGeofenceRadiusForBeacon;
    }

    /**
     * Returns milliseconds; the default is 60 seconds, giving 60000.
     */
    public long getMaxValidDelayForDriveBy() {
        return maxValidDelayForDriveBy;
    }

    /**
     * @return The configured "look_for_beacon_interval_in_seconds" value, or 10 if none is provided
     */
    public int getRegionExitPeriodSeconds() {
        return regionExitPeriodSeconds;
    }

    /**
     * Returns {@code true} if we should apply beacon detection according to the supported APIs
     * given the current Android API level
     *
     * @param beaconDetectionApi The {@link BeaconDetectionApi} we intend to perform
     *
     * @return {@code true} if we can use a beacon detection config
     */
    @SuppressWarnings({ "WeakerAccess", "SimplifiableIfStatement" })
    public boolean isBeaconDetectionApiSupported(@NonNull BeaconDetectionApi beaconDetectionApi) {
        // An INTENT config answers true only for an INTENT query, whatever the SDK level.
        if (beaconDetectionApiConfig == BeaconDetectionApi.INTENT) {
            return beaconDetectionApiConfig == beaconDetectionApi;
        } else if (beaconDetectionApi ==
                BeaconDetectionApi.PREFER_NATIVE_WHEN_SUPPORTED_USE_ALTBEACON_OTHERWISE) {
            return beaconDetectionApiConfig == beaconDetectionApi;
        }

        // The native scanner needs Android O (API 26) or later.
        boolean nativeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        boolean altbeaconSupported = true;
        // An ALL query needs both an ALL config and Android O or later.
        if (beaconDetectionApi == BeaconDetectionApi.ALL) {
            return beaconDetectionApiConfig == beaconDetectionApi
                    && altbeaconSupported && nativeSupported;
        } else if (beaconDetectionApiConfig ==
                BeaconDetectionApi.PREFER_NATIVE_WHEN_SUPPORTED_USE_ALTBEACON_OTHERWISE) {
            if (BeaconDetectionApi.ALT_BEACON == beaconDetectionApi) {
                return !nativeSupported;
            } else if (BeaconDetectionApi.NATIVE == beaconDetectionApi) {
                return nativeSupported;
            }
            return false;
        } else if (beaconDetectionApi == BeaconDetectionApi.NATIVE) {
            if (beaconDetectionApiConfig == BeaconDetectionApi.ALT_BEACON) {
                return false;
            }
            return nativeSupported && (BeaconDetectionApi.ALL == beaconDetectionApiConfig
                    || BeaconDetectionApi.NATIVE == beaconDetectionApiConfig);
        } else if (beaconDetectionApiConfig == BeaconDetectionApi.ALL &&
                BeaconDetectionApi.INTENT != beaconDetectionApi) {
            return true;
        } else {
            // Otherwise the query must equal the config. For example, an ALT_BEACON config and an
            // ALT_BEACON query give true.
            return beaconDetectionApiConfig == beaconDetectionApi;
        }
    }

    /**
     * Always one of the four SCAN_MODE constants after clamping.
     */
    public int getNativeBeaconScanMode() {
        return nativeBeaconScanMode;
    }

    /**
     * Always MATCH_MODE_AGGRESSIVE or MATCH_MODE_STICKY after clamping.
     */
    public int getNativeBeaconMatchMode() {
        return nativeBeaconMatchMode;
    }

    @NonNull
    public AutoBluetoothManagementMode getAutoBluetoothManagementMode() {
        return autoBluetoothManagementMode;
    }

    /**
     * @return A non-null collection of all beacon ids provided from config if exists,
     * otherwise an empty set.
     *
     * @see #isEnabled()
     */
    @NonNull
    public Collection<String> getBeaconIds() {
        return beaconIds;
    }

    /**
     * @return {@code true}: If there's at least one beacon address to match; {@code false} otherwise
     */
    public boolean isEnabled() {
        return !beaconIds.isEmpty();
    }

    /**
     * Empty when the JSON has no detectors array.
     */
    @NonNull
    public Set<BeaconDetectorConfig> getDetectorParams() {
        return detectorParams;
    }
}
