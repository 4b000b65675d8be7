/*
 * Declares the JSON key names and default timing values for parking detection settings, along with
 * getters for them. It also declares a Gson JSON view of the whole configuration and two methods
 * that switch the detection interval between its initial value and its minimum.
 */
package evlaria.models.configuration.interfaces;

import com.google.gson.JsonObject;

public interface ParkingDetectorConfiguration {
    String PARAM_NAME_PARKING_DETECTOR = "parking_detector";
    String PARAM_NAME_DETECTION_INTERVAL_MILLIS = "detection_interval_millis";
    String PARAM_NAME_MIN_TIME_FOR_FILTER_ACTIVITY = "name_min_time_for_filter_activity";
    String PARAM_NAME_TIME_BETWEEN_ACTIVITY_PARKING_AND_CHARGER = "time_between_activity_parking_and_charger";
    String PARAM_NAME_TIME_BETWEEN_ACTIVITY_PARKING_AND_BLUETOOTH =
            "time_between_activity_parking_and_bluetooth";
    /**
     * The minimum of 1000 is a tenth of the 10000 default interval.
     */
    int MIN_DETECTION_INTERVAL_MILLIS = 1000;
    // Default values
    int DEFAULT_DETECTION_INTERVAL_MILLIS = 10000;
    int DEFAULT_MIN_TIME_FOR_FILTER_ACTIVITY = 60000;
    int DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_CHARGER = 300000;
    int DEFAULT_TIME_BETWEEN_ACTIVITY_PARKING_AND_BLUETOOTH = 300000;

    long getDetectionIntervalMillis();

    int getMinTimeForFilterActivity();

    JsonObject getParkingDetectorConfigurationAsJson();

    int getTimeBetweenActivityParkingAndBluetooth();

    int getTimeBetweenActivityParkingAndCharger();

    void updateActivityDetectionIntervalToInitialValue();

    void updateActivityDetectionIntervalToMin();
}
