/*
 * Holds thresholds for deciding when location reports are sent, either read once from a JSON
 * object or taken from built-in defaults. Every field is final, so an instance does not change
 * after either constructor. Each JSON key falls back to its own default independently. The history
 * time in seconds is turned into a history size by dividing it by the default request interval
 * from LocationFrequencyConfig.
 */
package evlaria.models.configuration;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LocationReportConfiguration {

    public static final int DEFAULT_LOCATION_REPORT_INTERVAL_MILLIS = 10_000;
    private static final String PARAM_NAME_MAX_IDLE_TIME = "update_location_max_idle_time";
    private static final String PARAM_NAME_SPEED_THRESHOLD = "speed_threshold";
    private static final String PARAM_NAME_MIN_DISTANCE_TO_REPORT = "min_distance_to_report";
    private static final String PARAM_NAME_MAX_DISTANCE_TO_NOT_REPORT = "max_distance_to_not_report";
    private static final String PARAM_NAME_MAX_HISTORY_TIME = "max_history_time";
    private static final String PARAM_NAME_DISTANCE_THRESHOLD = "distance_threshold";
    private static final String PARAM_NAME_MIN_TIME_BETWEEN_REPORTS = "min_time_between_updates";
    private static final int DEFAULT_SPEED_THRESHOLD = 4;                //   4.00 [km/h] -> 1.11[m/s]
    private static final int DEFAULT_MIN_DISTANCE_BETWEEN_REPORTS = 10;  //  10 [m]
    private static final int DEFAULT_MAX_DISTANCE_BETWEEN_REPORTS = 100; // 100 [m]
    private static final int DEFAULT_MAX_LOCATION_HISTORY_TIME = 300; // In Seconds
    private static final int DEFAULT_DISTANCE_THRESHOLD_IN_METERS = 15_000; // 15_000 [m] -> 15 [km] | 9.3 [miles]
    private static final int DEFAULT_MIN_TIME_BETWEEN_REPORTS = DEFAULT_LOCATION_REPORT_INTERVAL_MILLIS; // 10_000 [millis] == DEFAULT_LOCATION_REPORT_INTERVAL_MILLIS
    /**
     * Four minutes, which is 240_000 ms; this is the fallback for reportsMaxIdleTime.
     */
    public static final long DEFAULT_MAX_TIME_BETWEEN_LOCATION_REPORTS_ALLOWED_MILLIS = TimeUnit.MINUTES.toMillis(4);
    private final long reportsMaxIdleTime;
    private final int distanceThreshold;
    private final int speedThreshold;
    private final int minDistanceForReport;
    private final int maxDistanceForReport;
    private final int minTimeBetweenReports;
    // History Reports
    private final int maxLocationHistorySize;

    /* Parser */
    public LocationReportConfiguration(JSONObject jsonObject) {
        // jsonObject must not be null, because this first optLong call would throw
        // NullPointerException.
        reportsMaxIdleTime = jsonObject.optLong(PARAM_NAME_MAX_IDLE_TIME, DEFAULT_MAX_TIME_BETWEEN_LOCATION_REPORTS_ALLOWED_MILLIS);
        minTimeBetweenReports = jsonObject.optInt(PARAM_NAME_MIN_TIME_BETWEEN_REPORTS, DEFAULT_MIN_TIME_BETWEEN_REPORTS);
        distanceThreshold = jsonObject.optInt(PARAM_NAME_DISTANCE_THRESHOLD, DEFAULT_DISTANCE_THRESHOLD_IN_METERS);
        speedThreshold = jsonObject.optInt(PARAM_NAME_SPEED_THRESHOLD, DEFAULT_SPEED_THRESHOLD);
        minDistanceForReport = jsonObject.optInt(PARAM_NAME_MIN_DISTANCE_TO_REPORT, DEFAULT_MIN_DISTANCE_BETWEEN_REPORTS);
        maxDistanceForReport = jsonObject.optInt(PARAM_NAME_MAX_DISTANCE_TO_NOT_REPORT, DEFAULT_MAX_DISTANCE_BETWEEN_REPORTS);
        int maxLocationHistoryTimeInSeconds = jsonObject.optInt(PARAM_NAME_MAX_HISTORY_TIME, DEFAULT_MAX_LOCATION_HISTORY_TIME);
        // The multiplication is done in int, so a configured value above 2_147_483 seconds wraps
        // around. The default constructor does the same step in long.
        int maxLocationHistoryTimeInMillis = maxLocationHistoryTimeInSeconds * 1000;
        // Integer division drops the remainder. For example, the default 300 s becomes 300_000 ms,
        // and the size is the number of whole request intervals that fit into it.
        maxLocationHistorySize = (int) (maxLocationHistoryTimeInMillis / LocationFrequencyConfig.LOCATION_REQUEST_DEFAULT_INTERVAL_MILLIS);
    }

    public int getDistanceThreshold() {
        return distanceThreshold;
    }

    public int getMaxDistanceForReport() {
        return maxDistanceForReport;
    }

    // History Reports

    public int getMaxLocationHistorySize() {
        return maxLocationHistorySize;
    }

    public int getMinDistanceForReport() {
        return minDistanceForReport;
    }

    public int getMinTimeBetweenReports() {
        return minTimeBetweenReports;
    }

    /**
     * The fallback for this value is in milliseconds; a value from JSON is stored as given.
     */
    public long getReportsMaxIdleTime() {
        return reportsMaxIdleTime;
    }

    public int getSpeedThreshold() {
        return speedThreshold;
    }

    /* Defaults */
    public LocationReportConfiguration() {
        reportsMaxIdleTime = DEFAULT_MAX_TIME_BETWEEN_LOCATION_REPORTS_ALLOWED_MILLIS;
        distanceThreshold = DEFAULT_DISTANCE_THRESHOLD_IN_METERS;
        speedThreshold = DEFAULT_SPEED_THRESHOLD;
        minDistanceForReport = DEFAULT_MIN_DISTANCE_BETWEEN_REPORTS;
        maxDistanceForReport = DEFAULT_MAX_DISTANCE_BETWEEN_REPORTS;
        minTimeBetweenReports = DEFAULT_MIN_TIME_BETWEEN_REPORTS;
        // Done in long and then cast, which gives the same size as the parser produces when the
        // history key is absent.
        long maxLocationHistoryTimeInSeconds = DEFAULT_MAX_LOCATION_HISTORY_TIME;
        long maxLocationHistoryTimeInMillis = maxLocationHistoryTimeInSeconds * 1000;
        maxLocationHistorySize = (int) (maxLocationHistoryTimeInMillis / LocationFrequencyConfig.LOCATION_REQUEST_DEFAULT_INTERVAL_MILLIS);
    }
}
