/*
 * Holds timing thresholds in milliseconds and event counts for traffic detection. The values are
 * read from a JSON object that gives times in seconds, or taken from built-in defaults. A null
 * object, like the no-arg constructor, loads the defaults.
 */
package evlaria.models.configuration;

import org.json.JSONObject;

public class TrafficDetectionConfig {
    public static final int MILLIS_RATIO = 1000;
    public static final int DEFAULT_MOTION_EVENTS_COUNT_TO_DETERMINE_BURSTS = 12;
    public static final int DEFAULT_STOPS_COUNT_TO_DETERMINE_JAM = 6;
    /**
     * 2 * 60 * 1000 + 30 * 1000 = 150000 ms, which is two and a half minutes; the jam default
     * below has the same value.
     */
    public static final int DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_NOT_DRIVING_MILLIS = 2 * 60 * MILLIS_RATIO + 30 * MILLIS_RATIO;
    public static final int DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_NON_TRAFFIC_MILLIS = 60 * MILLIS_RATIO;
    public static final int DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_JAM_MILLIS = 2 * 60 * MILLIS_RATIO + 30 * MILLIS_RATIO;
    public static final int DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_CRAWL_MILLIS = 2 * 60 * MILLIS_RATIO ;
    public static final int DEFAULT_TIME_FRAME_STOP_EVENTS_MILLIS = 2 * 60 * MILLIS_RATIO;
    public static final int DEFAULT_TIME_FRAME_MOTION_EVENTS_MILLIS = 60 * MILLIS_RATIO;

    public int timeSufficientToDetermineNotDriving;
    public int timeSufficientToDetermineTrafficMillis;
    public int timeSufficientToDetermineNonTrafficMillis;
    public int accelerationEventsNeededToDetermineBurstsTraffic;
    public int stopsNeededToDetermineJamTraffic;
    public long timeFrameToDetermineJamFromStops;
    public long timeFrameToDetermineBurstsFromAccelerations;
    public int timeSufficientToDetermineJamMillis;
    public int timeSufficientToDetermineCrawlMillis;

    public final void resetToDefaults() {
        timeSufficientToDetermineNotDriving = DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_NOT_DRIVING_MILLIS;
        // Derived rather than taken from a single constant: min(120000, 150000) picks the crawl
        // default, 120000 ms.
        timeSufficientToDetermineTrafficMillis = Math.min(DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_CRAWL_MILLIS, DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_NOT_DRIVING_MILLIS);
        timeSufficientToDetermineNonTrafficMillis = DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_NON_TRAFFIC_MILLIS;
        accelerationEventsNeededToDetermineBurstsTraffic = DEFAULT_MOTION_EVENTS_COUNT_TO_DETERMINE_BURSTS;
        stopsNeededToDetermineJamTraffic = DEFAULT_STOPS_COUNT_TO_DETERMINE_JAM;
        timeFrameToDetermineJamFromStops = DEFAULT_TIME_FRAME_STOP_EVENTS_MILLIS;
        timeFrameToDetermineBurstsFromAccelerations = DEFAULT_TIME_FRAME_MOTION_EVENTS_MILLIS;
        timeSufficientToDetermineJamMillis = DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_JAM_MILLIS;
        timeSufficientToDetermineCrawlMillis = DEFAULT_TIME_SUFFICIENT_TO_DETERMINE_CRAWL_MILLIS;
    }

    public TrafficDetectionConfig() {
        resetToDefaults();
    }

    /**
     * Unlike the null case, a non-null object with a missing key yields optInt's or optLong's 0,
     * not the default, so every missing threshold or count becomes 0.
     */
    public TrafficDetectionConfig(final JSONObject json) {
        if (json == null) {
            resetToDefaults();
            return;
        }
        // Each seconds value is multiplied by 1000, so 90 becomes 90000. For the int fields, a
        // value above 2147483 seconds overflows int.
        timeSufficientToDetermineNotDriving = json.optInt("time_sufficient_to_determine_not_driving") * MILLIS_RATIO;
        timeSufficientToDetermineTrafficMillis = json.optInt("time_sufficient_to_determine_traffic_seconds") * MILLIS_RATIO;
        timeSufficientToDetermineNonTrafficMillis = json.optInt("time_sufficient_to_determine_non_traffic_seconds") * MILLIS_RATIO;
        accelerationEventsNeededToDetermineBurstsTraffic = json.optInt("acceleration_events_needed_to_determine_bursts_traffic");
        stopsNeededToDetermineJamTraffic = json.optInt("stops_needed_to_determine_jam_traffic");
        // optLong returns a long, so these two products are computed in long arithmetic and do not
        // overflow for values in the int range.
        timeFrameToDetermineJamFromStops = json.optLong("time_frame_to_determine_jam_from_stops") * MILLIS_RATIO;
        timeFrameToDetermineBurstsFromAccelerations = json.optLong("time_frame_to_determine_bursts_from_accelerations") * MILLIS_RATIO;
        timeSufficientToDetermineJamMillis = json.optInt("time_sufficient_to_determine_jam_seconds") * MILLIS_RATIO;
        timeSufficientToDetermineCrawlMillis = json.optInt("time_sufficient_to_determine_crawl_seconds") * MILLIS_RATIO;
    }
}
