/*
 * Carries timing settings for parking detection, read from the "parking_detector" object of an
 * application config, with constants from the implemented interface as defaults. The two update
 * methods change only the detection interval. They switch it between the configured starting value
 * and MIN_DETECTION_INTERVAL_MILLIS. The current values can be exported as a Gson JsonObject under
 * the key names the constructor reads, plus one key for the initial interval.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.models.configuration.interfaces.ParkingDetectorConfiguration;

import org.json.JSONObject;

public class ParkingDetectorConfigurationImpl implements ParkingDetectorConfiguration {

    private int timeBetweenActivityParkingAndBluetooth = DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_BLUETOOTH;
    private int timeBetweenActivityParkingAndCharger = DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_CHARGER;
    private int minTimeForFilterActivity = DEFAULT_MIN_TIME_FOR_FILTER_ACTIVITY;
    private long detectionIntervalMillis = DEFAULT_DETECTION_INTERVAL_MILLIS;
    /**
     * Keeps the configured interval so updateActivityDetectionIntervalToInitialValue can restore
     * it after updateActivityDetectionIntervalToMin.
     */
    private long detectionIntervalMillisInitialValue = DEFAULT_DETECTION_INTERVAL_MILLIS;

    /**
     * All values come from the field initializers.
     */
    public ParkingDetectorConfigurationImpl() {
    }

    @Override
    public long getDetectionIntervalMillis() {
        return detectionIntervalMillis;
    }

    @Override
    public int getMinTimeForFilterActivity() {
        return minTimeForFilterActivity;
    }

    @Override
    public JsonObject getParkingDetectorConfigurationAsJson() {
        // The export writes the current interval, which may differ from the initial one after an
        // update call.
        JsonObject parkingDetectConfigJson = new JsonObject();

        parkingDetectConfigJson.addProperty("time_between_activity_parking_and_bluetooth", timeBetweenActivityParkingAndBluetooth);
        parkingDetectConfigJson.addProperty("time_between_activity_parking_and_charger", timeBetweenActivityParkingAndCharger);
        // The "name_" prefix matches the key the constructor reads.
        parkingDetectConfigJson.addProperty("name_min_time_for_filter_activity", minTimeForFilterActivity);
        parkingDetectConfigJson.addProperty("detection_interval_millis", detectionIntervalMillis);
        parkingDetectConfigJson.addProperty("detection_interval_millis_initial_value", detectionIntervalMillisInitialValue);

        return parkingDetectConfigJson;
    }

    @Override
    public int getTimeBetweenActivityParkingAndBluetooth() {
        return timeBetweenActivityParkingAndBluetooth;
    }

    @Override
    public int getTimeBetweenActivityParkingAndCharger() {
        return timeBetweenActivityParkingAndCharger;
    }

    @Override
    public void updateActivityDetectionIntervalToInitialValue() {
        detectionIntervalMillis = detectionIntervalMillisInitialValue;
    }

    @Override
    public void updateActivityDetectionIntervalToMin() {
        // The initial value is left untouched, so the configured interval can still be restored
        // later.
        detectionIntervalMillis = MIN_DETECTION_INTERVAL_MILLIS;
    }

    public ParkingDetectorConfigurationImpl(@NonNull JSONObject applicationConfig) {
        // applicationConfig must not be null. An absent key, or a value that is not an object,
        // takes the default branch.
        final JSONObject jsonParkingDetectorConfig = applicationConfig.optJSONObject("parking_detector");
        if (jsonParkingDetectorConfig == null) {
            // These repeat the field initializer values.
            this.timeBetweenActivityParkingAndBluetooth = DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_BLUETOOTH;
            this.timeBetweenActivityParkingAndCharger = DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_CHARGER;
            this.minTimeForFilterActivity = DEFAULT_MIN_TIME_FOR_FILTER_ACTIVITY;
            this.detectionIntervalMillis = DEFAULT_DETECTION_INTERVAL_MILLIS;
            this.detectionIntervalMillisInitialValue = DEFAULT_DETECTION_INTERVAL_MILLIS;
            return;
        }

        this.timeBetweenActivityParkingAndBluetooth = jsonParkingDetectorConfig.optInt("time_between_activity_parking_and_bluetooth",
                DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_BLUETOOTH);

        this.timeBetweenActivityParkingAndCharger = jsonParkingDetectorConfig.optInt("time_between_activity_parking_and_charger",
                DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_CHARGER);

        this.minTimeForFilterActivity = jsonParkingDetectorConfig.optInt("name_min_time_for_filter_activity",
                DEFAULT_MIN_TIME_FOR_FILTER_ACTIVITY);

        this.detectionIntervalMillis = jsonParkingDetectorConfig.optLong("detection_interval_millis",
                DEFAULT_DETECTION_INTERVAL_MILLIS);

        // Clamped from below only, so a zero, negative or too-small configured value is raised to
        // the minimum. There is no upper bound.
        if (detectionIntervalMillis < MIN_DETECTION_INTERVAL_MILLIS) {
            this.detectionIntervalMillis = MIN_DETECTION_INTERVAL_MILLIS;
        }

        // Copied after clamping, so restoring the initial value never goes below the minimum.
        this.detectionIntervalMillisInitialValue = this.detectionIntervalMillis;
    }

}
