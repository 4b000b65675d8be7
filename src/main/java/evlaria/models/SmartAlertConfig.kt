/*
 * Holds tuning thresholds for the alert decision logic: accuracy cut-offs, step counts, a
 * confidence level, a checkout distance and time intervals. Every field starts from its companion
 * default. The init block overwrites a field only when the given JSON object has a usable value
 * under that field's key. A null or partial object therefore still yields a fully populated
 * config, and the fields stay mutable after construction.
 */
package evlaria.models

import org.json.JSONObject

open class SmartAlertConfig(jsonObject: JSONObject?) {

    val TAG = "SmartAlertConfig"

    //accuracy
    var mediumAccuracy = DEFAULT_MEDIUM_ACCURACY
    var highAccuracy = DEFAULT_HIGH_ACCURACY
    var badAccuracy = DEFAULT_BAD_ACCURACY
    /**
     * Read with optInt, so a JSON number with a fraction such as 12.7 is truncated to 12 rather
     * than rejected.
     */
    var maxStepRequiredToPostponeByAccuracy = DEFAULT_MAX_STEP_REQUIRED_TO_POSTPONE_BY_ACCURACY
    var accuracyDividerOnCheckIn = DEFAULT_ACCURACY_DIVIDER_ON_CHECK_IN

    var decisionDrivingHighConfidence = DEFAULT_DECISION_DRIVING_HIGH_CONFIDENCE

    var enoughStepsForSuspicionToHandle = DEFAULT_ENOUGH_STEPS_FOR_SUSPICION_TO_HANDLE

    /**
     * Read with optLong; the default is 10_000, and no unit conversion happens here.
     */
    var minIntervalForAlgorithmRun = DEFAULT_MIN_INTERVAL_FOR_ALGORITHM_RUN

    /**
     * the steps required to run the algorithm and make a decision.
     */
    var minRequiredStepsToMakeADecision = DEFAULT_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION
    /**
     * Float with a default of 10, read like the accuracy values through optDouble and then
     * narrowed.
     */
    var minDistanceToDecideCheckout = DEFAULT_NAME_MIN_DISTANCE_TO_DECIDE_CHECKOUT

    /**
     * the steps required to run the algorithm and make a decision when a beacon is enabled.
     */
    var minRequiredStepsToMakeADecisionWhenBeaconEnabled =
        DEFAULT_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION_WHEN_BEACON_ENABLED

    /**
     * Default 30_000, which is 30 seconds if read as milliseconds, as the constant's name states.
     */
    var intervalValidChargerState = DEFAULT_INTERVAL_VALID_CHARGER_STATE_MILLIS

    init {
        // With a null object the whole block is skipped and every field keeps its default.
        jsonObject?.let {
            // Each opt call falls back to the field's current value, which at this point is still
            // the default. A missing key, or a value org.json cannot coerce to a number, leaves
            // the field unchanged. Example: {"high_accuracy": 25} changes only highAccuracy, to
            // 25.0F.
            mediumAccuracy = it.optDouble(PARAM_NAME_MEDIUM_ACCURACY, mediumAccuracy.toDouble()).toFloat()
            highAccuracy = it.optDouble(PARAM_NAME_HIGH_ACCURACY, highAccuracy.toDouble()).toFloat()
            badAccuracy = it.optDouble(PARAM_NAME_BAD_ACCURACY, badAccuracy.toDouble()).toFloat()
            accuracyDividerOnCheckIn =
                it.optDouble(PARAM_NAME_ACCURACY_DIVIDER_ON_CHECK_IN, accuracyDividerOnCheckIn.toDouble()).toFloat()
            maxStepRequiredToPostponeByAccuracy =
                it.optInt(PARAM_NAME_MAX_STEP_REQUIRED_TO_POSTPONE_BY_ACCURACY, maxStepRequiredToPostponeByAccuracy)
            decisionDrivingHighConfidence =
                it.optInt(PARAM_NAME_DECISION_DRIVING_HIGH_CONFIDENCE, decisionDrivingHighConfidence)
            minIntervalForAlgorithmRun =
                it.optLong(PARAM_NAME_MIN_INTERVAL_FOR_ALGORITHM_RUN, minIntervalForAlgorithmRun)
            intervalValidChargerState =
                it.optLong(PARAM_NAME_INTERVAL_VALID_CHARGER_STATE_MILLIS, intervalValidChargerState)
            // JSON producers must send the exact string in
            // PARAM_NAME_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION, not one built from this field's
            // name.
            minRequiredStepsToMakeADecision =
                it.optInt(PARAM_NAME_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION, minRequiredStepsToMakeADecision)
            minDistanceToDecideCheckout =
                it.optDouble(PARAM_NAME_MIN_DISTANCE_TO_DECIDE_CHECKOUT, minDistanceToDecideCheckout.toDouble()).toFloat()
            enoughStepsForSuspicionToHandle =
                it.optInt(PARAM_NAME_ENOUGH_STEPS_FOR_SUSPICION_TO_HANDLE, enoughStepsForSuspicionToHandle)
            minRequiredStepsToMakeADecisionWhenBeaconEnabled =
                it.optInt(PARAM_NAME_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION_WHEN_BEACON_ENABLED,
                    minRequiredStepsToMakeADecisionWhenBeaconEnabled)
        }
    }

    /**
     * The DEFAULT_* values seed the fields, and the PARAM_NAME_* strings are the JSON keys init
     * reads, one per configurable field.
     */
    companion object {
        const val DEFAULT_MEDIUM_ACCURACY = 60F
        const val DEFAULT_HIGH_ACCURACY = 30F
        const val DEFAULT_BAD_ACCURACY = 200F
        const val DEFAULT_MAX_STEP_REQUIRED_TO_POSTPONE_BY_ACCURACY = 10
        const val DEFAULT_ACCURACY_DIVIDER_ON_CHECK_IN = 2.5F
        const val DEFAULT_ENOUGH_STEPS_FOR_SUSPICION_TO_HANDLE = 5

        const val DEFAULT_MIN_INTERVAL_FOR_ALGORITHM_RUN = 10_000L
        const val DEFAULT_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION = 2
        const val DEFAULT_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION_WHEN_BEACON_ENABLED = 3
        const val DEFAULT_DECISION_DRIVING_HIGH_CONFIDENCE = 80
        const val DEFAULT_INTERVAL_VALID_CHARGER_STATE_MILLIS: Long = 30_000L

        const val DEFAULT_NAME_MIN_DISTANCE_TO_DECIDE_CHECKOUT: Float = 10F

        const val PARAM_NAME_MEDIUM_ACCURACY = "medium_accuracy"
        const val PARAM_NAME_HIGH_ACCURACY = "high_accuracy"
        const val PARAM_NAME_BAD_ACCURACY = "bad_accuracy"
        const val PARAM_NAME_MAX_STEP_REQUIRED_TO_POSTPONE_BY_ACCURACY =
            "max_step_required_to_postpone_by_accuracy"
        const val PARAM_NAME_ACCURACY_DIVIDER_ON_CHECK_IN = "accuracy_divider_on_check_in"
        const val PARAM_NAME_DECISION_DRIVING_HIGH_CONFIDENCE = "decision_driving_high_confidence"
        const val PARAM_NAME_ENOUGH_STEPS_FOR_SUSPICION_TO_HANDLE = "enough_steps_for_suspicion_to_handle"

        const val PARAM_NAME_MIN_INTERVAL_FOR_ALGORITHM_RUN = "min_interval_for_algorithm_run"
        const val PARAM_NAME_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION =
            "min_required_stes_to_make_a_decision"

        const val PARAM_NAME_MIN_REQUIRED_STEPS_TO_MAKE_A_DECISION_WHEN_BEACON_ENABLED =
            "min_required_steps_to_make_a_decision_when_beacon_enabled"
        const val PARAM_NAME_MIN_DISTANCE_TO_DECIDE_CHECKOUT = "min_distance_to_decide_checkout"

        const val PARAM_NAME_INTERVAL_VALID_CHARGER_STATE_MILLIS = "interval_valid_charger_state_millis"
    }
}
