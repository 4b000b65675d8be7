package evlaria.models.configuration;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.models.configuration.interfaces.ParkingDetectorConfiguration;

import org.json.JSONObject;

/**
 * Parking detection timing in milliseconds; the field initializers and the no-JSON branch both
 * give 5 minutes, 1 minute and 10 seconds.
 */
public class ParkingDetectorConfigurationImpl implements ParkingDetectorConfiguration {

    private int timeBetweenActivityParkingAndBluetooth = 5 * 60 * 1000;
    private int timeBetweenActivityParkingAndCharger = 5 * 60 * 1000;
    private int minTimeForFilterActivity = 60 * 1000;
    private long detectionIntervalMillis = 10_000;
    private long detectionIntervalMillisInitialValue = 10_000;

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
        JsonObject parkingDetectConfigJson = new JsonObject();

        parkingDetectConfigJson.addProperty("time_between_activity_parking_and_bluetooth", timeBetweenActivityParkingAndBluetooth);
        parkingDetectConfigJson.addProperty("time_between_activity_parking_and_charger", timeBetweenActivityParkingAndCharger);
        // The JSON output uses the same keys the constructor reads, so the output can be parsed
        // back by it.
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
        // Restores the interval captured at parse time, undoing
        // updateActivityDetectionIntervalToMin.
        detectionIntervalMillis = detectionIntervalMillisInitialValue;
    }

    @Override
    public void updateActivityDetectionIntervalToMin() {
        // 1000 ms is also the floor that the constructor enforces on parsed values.
        detectionIntervalMillis = 1000;
    }

    public ParkingDetectorConfigurationImpl(@NonNull JSONObject applicationConfig) {
        final JSONObject jsonParkingDetectorConfig = applicationConfig.optJSONObject("parking_detector");
        if (jsonParkingDetectorConfig == null) {
            // These repeat the field initializer values, 300000 = 5 * 60 * 1000.
            this.timeBetweenActivityParkingAndBluetooth = 300000;
            this.timeBetweenActivityParkingAndCharger = 300000;
            this.minTimeForFilterActivity = 60000;
            this.detectionIntervalMillis = 10000L;
            this.detectionIntervalMillisInitialValue = 10000L;
            return;
        }

        this.timeBetweenActivityParkingAndBluetooth = jsonParkingDetectorConfig.optInt("time_between_activity_parking_and_bluetooth",
                300000);

        this.timeBetweenActivityParkingAndCharger = jsonParkingDetectorConfig.optInt("time_between_activity_parking_and_charger",
                300000);

        this.minTimeForFilterActivity = jsonParkingDetectorConfig.optInt("name_min_time_for_filter_activity",
                60000);

        this.detectionIntervalMillis = jsonParkingDetectorConfig.optLong("detection_interval_millis",
                10000L);

        // Values below 1 second, including zero and negatives, are raised to 1000 ms.
        if (detectionIntervalMillis < 1000) {
            this.detectionIntervalMillis = 1000;
        }

        // This is captured after clamping, so a later reset never goes below 1000 ms.
        this.detectionIntervalMillisInitialValue = this.detectionIntervalMillis;
    }

}
