/*
 * Holds the tuning values for activity detection, read from a JSON object with a default for every
 * key. Top-level keys set the automation type, stationary time, traffic flag, detection interval,
 * minimum driving speed and the driving and parking detection times. The nested "stability" object
 * supplies the confidence thresholds and the change-timing values. The detection interval is the
 * one field that changes after construction: updateDetectionIntervalToMin drops it to the 1000 ms
 * floor, and updateActivityDetectionIntervalToInitialValue restores the value captured in the
 * constructor.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ActivityDetectionConfig {

    public static final short AUTOMATION_TYPE_SIMPLE = 1;
    public static final short DEFAULT_AUTOMATION_TYPE = AUTOMATION_TYPE_SIMPLE;

    public static final String PARAM_NAME_AUTOMATION_TYPE = "automation_type";

    public static final String PARAM_NAME_STABILITY = "stability";
    public static final String PARAM_NAME_SUFFICIENT_CONFIDENCE = "sufficient_confidence";
    public static final String PARAM_NAME_HIGH_CONFIDENCE = "high_confidence";
    public static final String PARAM_NAME_DECISIVE_CONFIDENCE = "decisive_confidence";
    public static final String PARAM_NAME_DRIVING_CONFIDENCE = "driving_confidence";
    public static final String PARAM_NAME_WALKING_REPORT_CONFIDENCE = "walking_report_confidence";
    /**
     * The key text is "report_when_unstable"; the constructor reads it into reportWhenUnstable.
     */
    public static final String PARAM_NAME_REPORT_WHEN_STABLE = "report_when_unstable";
    public static final String PARAM_NAME_MIN_CHANGE_INTERVAL = "min_change_interval";
    public static final String PARAM_NAME_CONVERGENCE_CAP = "convergence_cap";
    public static final String PARAM_NAME_MIN_TIME_TO_BE_STATIONARY = "stationary_min_time";
    /**
     * Confidence defaults, applied when the stability object or one of its keys is missing.
     */
    public static final short DEFAULT_SUFFICIENT_CONFIDENCE = 50;
    public static final short DEFAULT_HIGH_CONFIDENCE = 60;
    public static final short DEFAULT_DECISIVE_CONFIDENCE = 80;
    public static final short DEFAULT_REQUIRED_DRIVING_CONFIDENCE = 50;
    public static final short DEFAULT_WALKING_REPORT_THRESHOLD = 80;

    private static final boolean DEFAULT_REPORT_WHEN_UNSTABLE = false;

    private static final boolean DEFAULT_CONSIDER_TRAFFIC_IN_ACTIVITY_REPORTS = false;

    public static final int DEFAULT_MIN_CHANGE_INTERVAL = 20000;
    public static final int DEFAULT_CONVERGENCE_CAP = 60000;
    public static final int DEFAULT_MIN_STATIONARY_THRESHOLD_MILLIS = 120000;
    /**
     * Default polling interval of 10000 ms; values below MIN_DETECTION_INTERVAL_MILLIS (1000 ms)
     * are raised to that floor.
     */
    public static final long DEFAULT_DETECTION_INTERVAL_MILLIS = 10000;
    public static final long MIN_DETECTION_INTERVAL_MILLIS = 1000;
    public static final String PARAM_NAME_DETECTION_INTERVAL_MILLIS = "detection_interval_millis";
    public static final String PARAM_NAME_MIN_DRIVING_SPEED = "min_driving_speed";
    public static final String PARAM_NAME_MIN_TIME_BEFORE_MUST_DETECT_PARKING_MILLIS = "min_time_before_must_detect_parking_millis";
    public static final String PARAM_NAME_CONSIDER_TRAFFIC = "consider_traffic_in_reports";
    /**
     * In meters per second; used when min_driving_speed is missing.
     */
    private static final float DEFAULT_MIN_DRIVING_SPEED_METERS_PER_SECOND = 2.2361112F;
    /**
     * Defaults of 4000 ms for driving and 12000 ms for parking.
     */
    private static final long DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_DRIVING_MILLIS = 1000 * 4;
    private static final long DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_PARKING_MILLIS = 1000 * 12;
    public static final String PARAM_NAME_MIN_TIME_BEFORE_MUST_DETECT_DRIVING_MILLIS = "min_time_before_must_detect_driving_millis";


    /**
     * Public mutable fields: other code can change them directly, bypassing the JSON defaults.
     */
    public short automationType = DEFAULT_AUTOMATION_TYPE;

    public short sufficientConfidenceThreshold = DEFAULT_SUFFICIENT_CONFIDENCE;
    public short highConfidenceThreshold = DEFAULT_HIGH_CONFIDENCE;
    public short decisiveConfidenceThreshold = DEFAULT_DECISIVE_CONFIDENCE;
    public short drivingConfidenceThreshold = DEFAULT_REQUIRED_DRIVING_CONFIDENCE;
    public short walkingReportConfidenceThreshold = DEFAULT_WALKING_REPORT_THRESHOLD;

    public boolean reportWhenUnstable = DEFAULT_REPORT_WHEN_UNSTABLE;
    public boolean considerTrafficInActivityChangeReports = DEFAULT_CONSIDER_TRAFFIC_IN_ACTIVITY_REPORTS;
    /**
     * minChangeInterval and convergenceCap are read only from the stability object;
     * minTimeToBeStationary is read from the top level.
     */
    public int minChangeInterval = DEFAULT_MIN_CHANGE_INTERVAL;
    public int convergenceCap = DEFAULT_CONVERGENCE_CAP;
    public int minTimeToBeStationary = DEFAULT_MIN_STATIONARY_THRESHOLD_MILLIS;

    /**
     * The live interval, which the two update methods change at runtime.
     */
    private long detectionIntervalMillis = DEFAULT_DETECTION_INTERVAL_MILLIS;
    /**
     * Snapshot of the configured interval, taken after clamping, that the restore method goes back
     * to.
     */
    private long detectionIntervalMillisInitialValue = DEFAULT_DETECTION_INTERVAL_MILLIS;
    private float minDrivingSpeed = DEFAULT_MIN_DRIVING_SPEED_METERS_PER_SECOND;
    private long minTimeBeforeMustDetectDrivingMillis = DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_DRIVING_MILLIS;
    private long minTimeBeforeMustDetectParkingMillis = DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_PARKING_MILLIS;

    /**
     * Leaves every field at its default, including a 10000 ms detection interval.
     */
    public ActivityDetectionConfig() {

    }

    public long getDetectionIntervalMillis() {
        return detectionIntervalMillis;
    }

    public float getMinDrivingSpeed() {
        return minDrivingSpeed;
    }

    public long getMinTimeBeforeMustDetectDrivingInMillis() {
        return minTimeBeforeMustDetectDrivingMillis;
    }

    public long getMinTimeBeforeMustDetectParkingInMillis() {
        return minTimeBeforeMustDetectParkingMillis;
    }


    public boolean isConsiderTrafficInActivityChangeReports() {
        return considerTrafficInActivityChangeReports;
    }

    /**
     * The first five values and the three stability timing values come from the nested stability
     * object when it is present.
     */
    @NonNull
    @Override
    public String toString() {
        return "automation_type: " + automationType +
                ", sufficient: " + sufficientConfidenceThreshold + // stability
                ", high: " + highConfidenceThreshold +
                ", decisive: " + decisiveConfidenceThreshold +
                ", driving: " + drivingConfidenceThreshold +
                ", walking: " + walkingReportConfidenceThreshold +
                ", min_stationary_time: " + minTimeToBeStationary +
                ", consider_traffic: " + considerTrafficInActivityChangeReports +

                ", report_when_unstable: " + reportWhenUnstable +
                ", min_change_interval: " + minChangeInterval +
                ", convergence_gap: " + convergenceCap +

                ", detection_interval_millis: " + detectionIntervalMillis +
                ", min_driving_speed: " + minDrivingSpeed +
                ", min_time_before_must_detect_driving_millis: " + minTimeBeforeMustDetectDrivingMillis +
                ", min_time_before_must_detect_parking_millis: " + minTimeBeforeMustDetectParkingMillis;
    }

    /**
     * Restores the constructor's value, or 10000 ms for a default-constructed instance; because
     * that value was clamped, the restored interval is never below 1000 ms.
     */
    public void updateActivityDetectionIntervalToInitialValue() {
        detectionIntervalMillis = detectionIntervalMillisInitialValue;
    }

    /**
     * The interval stays at 1000 ms until the restore method is called.
     */
    public void updateDetectionIntervalToMin() {
        detectionIntervalMillis = MIN_DETECTION_INTERVAL_MILLIS;
    }

    public ActivityDetectionConfig(@NonNull final JSONObject jsonObject) {
        // The (short) cast keeps only the low 16 bits, so an out-of-range value wraps: 70000
        // becomes 4464. The same applies to the stability thresholds below.
        automationType = (short) jsonObject.optInt(PARAM_NAME_AUTOMATION_TYPE, DEFAULT_AUTOMATION_TYPE);

        minTimeToBeStationary = jsonObject.optInt(PARAM_NAME_MIN_TIME_TO_BE_STATIONARY, DEFAULT_MIN_STATIONARY_THRESHOLD_MILLIS);

        considerTrafficInActivityChangeReports = jsonObject.optBoolean(PARAM_NAME_CONSIDER_TRAFFIC, DEFAULT_CONSIDER_TRAFFIC_IN_ACTIVITY_REPORTS);

        detectionIntervalMillis = jsonObject.optLong(PARAM_NAME_DETECTION_INTERVAL_MILLIS, DEFAULT_DETECTION_INTERVAL_MILLIS);
        // Enforces the floor: a configured 500 ms becomes 1000 ms, while 15000 ms is kept.
        if (detectionIntervalMillis < MIN_DETECTION_INTERVAL_MILLIS) {
            detectionIntervalMillis = MIN_DETECTION_INTERVAL_MILLIS;
        }

        // Must run after the clamp so that a later restore cannot go below the minimum.
        detectionIntervalMillisInitialValue = detectionIntervalMillis;

        // Read as a double and narrowed to float.
        minDrivingSpeed = (float) jsonObject.optDouble(PARAM_NAME_MIN_DRIVING_SPEED, DEFAULT_MIN_DRIVING_SPEED_METERS_PER_SECOND);

        minTimeBeforeMustDetectDrivingMillis = jsonObject.optLong(PARAM_NAME_MIN_TIME_BEFORE_MUST_DETECT_DRIVING_MILLIS, DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_DRIVING_MILLIS);
        minTimeBeforeMustDetectParkingMillis = jsonObject.optLong(PARAM_NAME_MIN_TIME_BEFORE_MUST_DETECT_PARKING_MILLIS, DEFAULT_MIN_TIME_BEFORE_MUST_DETECT_PARKING_MILLIS);

        // When this object is absent, all eight stability fields keep their defaults; when it is
        // present, each missing key falls back on its own.
        final JSONObject stabilityObject = jsonObject.optJSONObject(PARAM_NAME_STABILITY);

        if (stabilityObject != null) {
            sufficientConfidenceThreshold = (short) stabilityObject.optInt(PARAM_NAME_SUFFICIENT_CONFIDENCE, DEFAULT_SUFFICIENT_CONFIDENCE);
            highConfidenceThreshold = (short) stabilityObject.optInt(PARAM_NAME_HIGH_CONFIDENCE, DEFAULT_HIGH_CONFIDENCE);
            decisiveConfidenceThreshold = (short) stabilityObject.optInt(PARAM_NAME_DECISIVE_CONFIDENCE, DEFAULT_DECISIVE_CONFIDENCE);
            drivingConfidenceThreshold = (short) stabilityObject.optInt(PARAM_NAME_DRIVING_CONFIDENCE, DEFAULT_REQUIRED_DRIVING_CONFIDENCE);
            walkingReportConfidenceThreshold = (short) stabilityObject.optInt(PARAM_NAME_WALKING_REPORT_CONFIDENCE, DEFAULT_WALKING_REPORT_THRESHOLD);

            // Reads the "report_when_unstable" key.
            reportWhenUnstable = stabilityObject.optBoolean(PARAM_NAME_REPORT_WHEN_STABLE, DEFAULT_REPORT_WHEN_UNSTABLE);
            minChangeInterval = stabilityObject.optInt(PARAM_NAME_MIN_CHANGE_INTERVAL, DEFAULT_MIN_CHANGE_INTERVAL);
            convergenceCap = stabilityObject.optInt(PARAM_NAME_CONVERGENCE_CAP, DEFAULT_CONVERGENCE_CAP);
        }
    }



}
