package evlaria.location.activityDetection;

import static evlaria.location.activityDetection.ActivityDetectionUtils.getServerMappedActivityType;
import static evlaria.location.activityDetection.ActivityDetectionUtils.isByFoot;
import static evlaria.location.activityDetection.ActivityDetectionUtils.isDriving;
import static evlaria.location.activityDetection.ActivityDetectionUtils.isMoving;
import static evlaria.location.activityDetection.ActivityDetectionUtils.isRelevant;

import androidx.annotation.NonNull;

import com.google.android.gms.location.DetectedActivity;

import evlaria.models.configuration.ActivityDetectionConfig;
import evlaria.providers.ConfigProvider;

/**
 * An injectable class used to handle user activity change events.
 * Reports the resulting events to an {@link ActivityChangedCallback}.
 */
public class ActivityChangedEventHandler implements ActivityChangedListener {

    /**
     * The number of same-activity updates in a row, each at or above the padded high threshold,
     * needed before a confidence below decisive is accepted.
     */
    private static final int MIN_SEQUENTIAL_HIGH_CONFIDENCE_ACTIVITIES_THRESHOLD_NONPOLLING = 3;

    public int decisiveConfidenceThreshold;
    public int highConfidenceThreshold;

    public int drivingConfidenceThreshold;
    public int walkingReportConfidenceThreshold;

    public boolean reportWhenUnstable;

    public static final short DEFAULT_ACTIVITY = DetectedActivity.UNKNOWN;

    /**
     * The minimum time required for a single activity to be considered stationary.
     */
    public long minTimeToBeStationary;

    /**
     * The minimum time required to elapse between consecutive activities in order to be considered stable (value is
     * in milliseconds)
     */
    public long minTimeBetweenActivitiesForStability;
    /**
     * Maximum time elapsed before stability should be considered even though minimum time requirement was not met.
     */
    public long convergenceTimeCap;
    /**
     * Chooses whether a movement increase needs a driving activity or just any moving one before
     * the callback is told (see isCurrentFastEnough).
     */
    public boolean defaultActivityDriving;
    /**
     * Computed once in the constructor from the thresholds at that time. updateConfig changes the
     * thresholds but does not recompute this.
     */
    public final int confidencePadding;

    /**
     * The currentUserActivity's confidence level.
     */
    public int currentConfidenceLevel;

    /**
     * The current user activity.
     */
    public int currentUserActivity;

    /**
     * The user activity registered before {@link #currentUserActivity}.
     */
    public int previousUserActivity;
    public int secondPreviousUserActivity;

    /**
     * The second previous confidence level of the user's activity, in percentages. In <code>[0, 100]</code> range.
     */
    public int secondPreviousConfidenceLevel;

    /**
     * The previous {@link #previousUserActivity}'s confidence level, in percentages. In <code>[0, 100]</code> range.
     */
    public int previousConfidenceLevel;

    /**
     * The last user activity reported to the activity listener.
     */
    public int lastReportedActivity;

    /**
     * The last time (in milliseconds) where any of {@link #currentUserActivity} <b><u>and</u></b> its confidence level
     * were updated.
     */
    public long timeOfLastActivityChange;

    /**
     * The time (in milliseconds) {@link #lastMovingActivity} was last updated.
     */
    public long timeOfLastMovingActivityChange;

    /**
     * The time (in milliseconds) {@link #previousUserActivity} was updated.
     */
    public long timeOfPreviousActivityChange;

    /**
     * The time (in milliseconds) {@link #secondPreviousUserActivity} was updated.
     */
    public long timeOfSecondPreviousActivityChange;

    /**
     * The latest moving user activity, an activity type from {@link com.google.android.gms.location.DetectedActivity}.
     */
    public int lastMovingActivity;

    /**
     * An indication to whether the current activity is considered 'stable', i.e. confident enough and happened
     * sufficiently enough time past the last activity change.
     */
    public boolean stable;
    /**
     * Starts at 0, so when convergenceTimeCap is positive the first check in setStableState passes
     * the cap test at once.
     */
    public long stableSinceTime;

    public int sequentialHighConfidenceCount;
    public boolean currentlyStationary;
    public ActivityChangedCallback callback;
    /**
     * The last type of unstable activity that was reported as unstable.
     */
    public int lastReportedUnstableActivity;

    public ActivityChangedEventHandler(ActivityChangedCallback callback, ConfigProvider configProvider, final ActivityDetectionUtils activityDetectionUtils) {
        this(callback, configProvider, activityDetectionUtils.isDefaultActivityDriving(), activityDetectionUtils.getLastUserActivity(DEFAULT_ACTIVITY),
                activityDetectionUtils.getLastMovingActivity(DEFAULT_ACTIVITY), activityDetectionUtils.getLastReportedActivity(DEFAULT_ACTIVITY));
    }

    public ActivityChangedEventHandler(ActivityChangedCallback callback, ConfigProvider configProvider, boolean defaultActivityDriving, int latestActivity, int lastMovingActivity,
                                          int lastReportedActivity) {
        // Runs before confidencePadding is computed, because the padding reads the thresholds this
        // call sets.
        updateConfig(configProvider.getConfiguration().getActivityDetectionConfig());

        this.defaultActivityDriving = defaultActivityDriving;
        this.currentUserActivity = latestActivity;

        this.lastMovingActivity = lastMovingActivity;
        this.lastReportedActivity = lastReportedActivity;
        // Seeds the last moving activity from the latest stored activity, if only the latter is
        // moving, so the first real moving event is not taken as a change.
        if (this.lastMovingActivity == DEFAULT_ACTIVITY && isMoving(latestActivity)) {
            this.lastMovingActivity = latestActivity;
        }
        previousUserActivity = DEFAULT_ACTIVITY;
        secondPreviousUserActivity = DEFAULT_ACTIVITY;
        lastReportedUnstableActivity = DEFAULT_ACTIVITY;

        confidencePadding = getConfidencePadding();

        this.callback = callback;
    }

    public void updateConfig(@NonNull ActivityDetectionConfig activityDetectionConfig) {
        highConfidenceThreshold = activityDetectionConfig.highConfidenceThreshold;
        decisiveConfidenceThreshold = activityDetectionConfig.decisiveConfidenceThreshold;
        drivingConfidenceThreshold = activityDetectionConfig.drivingConfidenceThreshold;
        walkingReportConfidenceThreshold = activityDetectionConfig.walkingReportConfidenceThreshold;
        reportWhenUnstable = activityDetectionConfig.reportWhenUnstable;
        minTimeBetweenActivitiesForStability = activityDetectionConfig.minChangeInterval;
        convergenceTimeCap = activityDetectionConfig.convergenceCap;
        minTimeToBeStationary = activityDetectionConfig.minTimeToBeStationary;
    }

    public int getCurrentUserActivity() {
        return currentUserActivity;
    }

    public int getPreviousUserActivity() {
        return previousUserActivity;
    }

    public int getLastReportedActivity() {
        return lastReportedActivity;
    }

    public long getTimeOfLastActivityChange() {
        return timeOfLastActivityChange;
    }

    public long getTimeOfLastMovingActivityChange() {
        return timeOfLastMovingActivityChange;
    }

    public long getTimeOfPreviousActivityChange() {
        return timeOfPreviousActivityChange;
    }

    public int getPreviousConfidenceLevel() {
        return previousConfidenceLevel;
    }

    public int getCurrentConfidenceLevel() {
        return currentConfidenceLevel;
    }

    public int getLastMovingActivity() {
        return lastMovingActivity;
    }

    public int getSequentialHighConfidenceActivityCount() {
        return sequentialHighConfidenceCount;
    }

    public int getConfidencePadding() {
        // Half the gap between the two thresholds. For example, decisive 80 and high 60 give (80 -
        // 60) / 2 = 10, so compromising starts at 70.
        return (decisiveConfidenceThreshold - highConfidenceThreshold) / 2;
    }

    public int getMinSequentialActivitiesThreshold() {
        return MIN_SEQUENTIAL_HIGH_CONFIDENCE_ACTIVITIES_THRESHOLD_NONPOLLING;
    }

    /**
     * Advanced setting see {@link ActivityDetectionConfigProvider}
     * to modify.
     */
    public void setConvergenceTimeCap(final long convergenceTimeCap) {
        this.convergenceTimeCap = convergenceTimeCap;
    }

    /**
     * Advanced setting see {@link ActivityDetectionConfigProvider}
     * to modify.
     */
    public void setMinTimeBetweenActivitiesForStability(final long minTimeBetweenActivitiesForStability) {
        this.minTimeBetweenActivitiesForStability = minTimeBetweenActivitiesForStability;
    }

    /**
     * Advanced setting see {@link ActivityDetectionConfigProvider}
     * to modify.
     */
    public void setMinTimeToBeStationary(final long minTimeToBeStationary) {
        this.minTimeToBeStationary = minTimeToBeStationary;
    }

    /**
     * Indicates if the current activity event is valid for stability determination.
     * <p>
     * ACTIVITY TYPES ORDINALS:
     * <br> IN_VEHICLE 0
     * <br> ON_BICYCLE 1
     * <br> ON_FOOT 2
     * <br> RUNNING 8
     * <br> STILL 3
     * <br> TILTING 5
     * <br> UNKNOWN 4
     * <br> WALKING 7
     */
    public static boolean isValidForStability(final int activityType) {
        return activityType == DetectedActivity.IN_VEHICLE || activityType == DetectedActivity.STILL
                || activityType == DetectedActivity.RUNNING || activityType == DetectedActivity.ON_BICYCLE
                || activityType == DetectedActivity.ON_FOOT || activityType == DetectedActivity.WALKING;
    }

    /**
     * Checks if the current user activity was changed from {@link com.google.android.gms.location.DetectedActivity#ON_BICYCLE}
     * to {@link com.google.android.gms.location.DetectedActivity#IN_VEHICLE}.
     *
     * @return True if changed, false otherwise.
     * @see "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity"
     */
    public boolean fromBikingToDriving() {
        return previousUserActivity == DetectedActivity.ON_BICYCLE && currentUserActivity == DetectedActivity.IN_VEHICLE;
    }

    /**
     * Checks if current activity is biking, previous activity is driving, previous confidence above threshold.
     *
     * @return True if changed, false otherwise.
     * @see "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity"
     */
    public boolean fromDrivingToBiking() {
        return currentUserActivity == DetectedActivity.ON_BICYCLE
                && isDriving(previousUserActivity)
                && previousConfidenceLevel >= highConfidenceThreshold;
    }

    /**
     * Checks if previous confidence is above threshold, previous activity is driving, current is by foot.
     *
     * @return True if users started walking
     */
    public boolean fromDrivingToWalking() {
        return isByFoot(currentUserActivity)
                && isDriving(previousUserActivity)
                && previousConfidenceLevel >= highConfidenceThreshold;
    }

    /**
     * Checks if the previous user activity was {@link #DEFAULT_ACTIVITY}.
     *
     * @return True if was no activity, false otherwise.
     */
    public boolean fromUnknown() {
        // Only true on the first step after a reset or startup. From an unknown state, a still or
        // unknown activity before it counts; a by-foot activity before it counts only when the
        // current activity is driving.
        return (previousUserActivity == DEFAULT_ACTIVITY &&
                (secondPreviousUserActivity == DEFAULT_ACTIVITY || secondPreviousUserActivity == DetectedActivity.STILL
                        || isByFoot(secondPreviousUserActivity) && isDriving(currentUserActivity)));
    }

    public boolean fromWalkingToDriving() {
        return isByFoot(previousUserActivity) && isDriving(currentUserActivity);
    }

    public boolean isMovementDecreased(final int uponChangeConfidence) {
        return currentConfidenceLevel >= uponChangeConfidence && (fromMovementToStill() || fromDrivingToWalking() || fromDrivingToBiking());
    }

    public boolean isMovementIncreased(final int uponChangeConfidence) {
        // Needs enough current confidence and either an upward change (walking or biking to
        // driving) or a moving activity reached from a confident still in one or two steps, or
        // from the unknown start.
        return currentConfidenceLevel >= uponChangeConfidence && (fromWalkingToDriving() || fromBikingToDriving() || isMoving(currentUserActivity) && (fromStillIn1step() || fromStillIn2Steps() || fromUnknown()));
    }

    public boolean isCurrentFastEnough(final int uponChangeConfidence, boolean driving) {
        return (driving ? isDriving(currentUserActivity) : isMoving(currentUserActivity)) && currentConfidenceLevel >= uponChangeConfidence;
    }

    /**
     * Checks if the current user activity was changed from a moving activity to
     * {@link com.google.android.gms.location.DetectedActivity#STILL}
     *
     * @return True if changed, false otherwise.
     * @see "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity"
     */
    public boolean fromMovementToStill() {
        return currentUserActivity == DetectedActivity.STILL && isMoving(previousUserActivity) && previousConfidenceLevel >= highConfidenceThreshold;
    }

    /**
     * Checks if the previous user activity was a confident {@link com.google.android.gms.location.DetectedActivity#STILL},
     * i.e. a change from still in one step.
     *
     * @return True if changed, false otherwise.
     * @see "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity"
     */
    public boolean fromStillIn1step() {
        return previousUserActivity == DetectedActivity.STILL && previousConfidenceLevel >= highConfidenceThreshold;
    }

    /**
     * Checks if the user activity was changed from {@link com.google.android.gms.location.DetectedActivity#STILL}
     * to a moving activity in two steps (1st step is still, 2nd step is moving).
     *
     * @return True if changed, false otherwise.
     * @see "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity"
     */
    public boolean fromStillIn2Steps() {
        return isMoving(previousUserActivity)
                && secondPreviousUserActivity == DetectedActivity.STILL
                && secondPreviousConfidenceLevel >= highConfidenceThreshold;
    }

    public void reportActivityChange(final int activityType, final int confidence) {
         callback.onMovingActivityChanged(activityType, confidence);
        // update flag after reporting
        lastReportedActivity = activityType;
    }

    public boolean activityNotReportedYet(final int activityType) {
        // Needs both: a different value from the last reported activity, and a different
        // server-mapped type from the last moving activity. For example, if two types map to the
        // same server type, switching between them is not reported.
        return lastReportedActivity != activityType && (lastMovingActivity == DEFAULT_ACTIVITY || getServerMappedActivityType(activityType) != getServerMappedActivityType(lastMovingActivity));
    }

    public void checkStateChange(int uponChangeConfidence, boolean performGpsReport) {
        // Evaluated before the stable branch because checkMovementStateChange clears
        // currentlyStationary, which becameStationary relies on below.
        boolean gpsReportRequested = performGpsReport && checkMovementStateChange();

        // Branch order sets priority: decrease, then increase, then a GPS-requested moving change,
        // then stationary, then a plain report. Only the first match runs.
        if (stable) {
            if (currentConfidenceLevel >= highConfidenceThreshold) {
                callback.onConfidentActivityChange(currentUserActivity, currentConfidenceLevel);
            }
            if (isMovementDecreased(uponChangeConfidence)) { // movement has stopped
                onMovementDecreased(gpsReportRequested);
            } else if (isMovementIncreased(uponChangeConfidence)) {
                onMovementIncreased(isCurrentFastEnough(uponChangeConfidence, defaultActivityDriving), gpsReportRequested);

            } else if (gpsReportRequested) {
                onMovingActivityChanged();

            } else if (becameStationary()) { // stationary
                callback.onStationary();

            } else if (shouldReportActivityChange(currentUserActivity, currentConfidenceLevel)) {
                reportActivityChange(currentUserActivity, currentConfidenceLevel);
            }
        } else {
            onUnstableActivityUpdate(currentUserActivity, currentConfidenceLevel);
        }
    }

    /**
     * Checks if the current activity change requires sending a GPS activity change report to the server.
     *
     * @return True if current state is moving and different from the last moving activity, false otherwise.
     */
    public boolean checkMovementStateChange() {
        // report to GPS if state change (move -> still/still -> move or still -> on bike)
        if (isMoving(currentUserActivity)) {
            // Any non-still activity clears the stationary latch so a later still period can be
            // reported again. STILL leaves the latch as it is.
            currentlyStationary = false;
            // report only if new activity is different
            return currentUserActivity != lastMovingActivity;
        }

        else if (currentUserActivity != DetectedActivity.STILL) {
            currentlyStationary = false;
        }
        return false;
    }

    public void onMovementIncreased(boolean reportMovementIncrease, boolean gpsReportRequested) {
        if (reportMovementIncrease) {
            // Report movement increase
            callback.onMovementIncreased();
        }

        if (gpsReportRequested) {
            onMovingActivityChanged();
        }
    }

    public void onMovementDecreased(boolean movementChanged) {
        // Report movement decrease
        callback.onMovementDecreased();

        if (movementChanged) {
            onMovingActivityChanged();
        }
    }

    /**
     * Reports first and then updates lastMovingActivity, because activityNotReportedYet compares
     * against the previous moving activity.
     */
    public void onMovingActivityChanged() {
        if (shouldReportActivityChange(currentUserActivity, currentConfidenceLevel)) {
            reportActivityChange(currentUserActivity, currentConfidenceLevel);
        }

        // remember the new moving activity whether or not it was reported
        timeOfLastMovingActivityChange = timeOfLastActivityChange;
        lastMovingActivity = currentUserActivity;

    }

    public boolean becameStationary() {
        // Latched, so onStationary fires once per still period until checkMovementStateChange or
        // clearState clears the latch.
        if (currentlyStationary) {
            return false;
        }
        // A timestamp of 0 means no activity has been recorded yet, which would otherwise pass the
        // elapsed-time test.
        currentlyStationary = currentUserActivity == DetectedActivity.STILL
                && currentConfidenceLevel >= highConfidenceThreshold
                && timeOfLastActivityChange > 0
                && System.currentTimeMillis() - timeOfLastActivityChange > minTimeToBeStationary;
        return currentlyStationary;
    }

    public boolean isCurrentlyStationary() {
        return currentlyStationary;
    }

    /**
     * Two separate paths: an optional server report (when reportWhenUnstable is set) and
     * onNotStable, which fires once per distinct confident activity until stability resets it.
     */
    public void onUnstableActivityUpdate(final int activityType, final int confidence) {
        // report unstable activity related to custom server configs
        if (reportWhenUnstable && shouldReportActivityChange(activityType, confidence)) {
            reportActivityChange(activityType, confidence);
        }

        // report unstable activity related to inner configs
        if (confidence >= highConfidenceThreshold && activityType != DEFAULT_ACTIVITY && lastReportedUnstableActivity != activityType) {
            lastReportedUnstableActivity = activityType;
            callback.onNotStable(activityType);
        }
    }

    public boolean shouldReportActivityChange(int activityType, int confidence) {
        int uponGPSChangeConfidenceThreshold = getRequiredConfidenceForReportingActivity(activityType);

        return shouldReportActivityChange(activityType, confidence, uponGPSChangeConfidenceThreshold);
    }

    /**
     * Driving and walking have their own report thresholds. All other types, including running and
     * biking, use the decisive threshold.
     */
    public int getRequiredConfidenceForReportingActivity(int activityType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                return drivingConfidenceThreshold;
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
                return walkingReportConfidenceThreshold;
            default:
                return decisiveConfidenceThreshold;
        }
    }

    /**
     * The second argument is the observed confidence, not a threshold. Only moving activities are
     * ever reported.
     */
    public boolean shouldReportActivityChange(int activityType, int confidenceThreshold, int uponGPSChangeConfidenceThreshold) {
        return confidenceThreshold >= uponGPSChangeConfidenceThreshold && isMoving(activityType) && activityNotReportedYet(activityType);
    }

    /**
     * Handles a change in user activity type and confidence level.
     * <p/>
     * <b><u>NOTE:</u></b> This method does a <b>{@link ActivityDetectionUtils#isRelevant relevancy}-check</b> on the
     * <code>activityType</code>.
     * <p/>
     * Also, <b>relevant-invalid</b> events (i.e. relevant but not valid for stability) invalidates the stability flag!
     *
     * @param newActivity   The new user activity, e.g. one defined by <a href=
     *                      "https://developers.google.com/android/reference/com/google/android/gms/location/DetectedActivity">Google Play
     *                      Services API</a>.
     * @param newConfidence The confidence level between <code>0</code> and <code>100</code>.
     * @return <code>true</code> if <code>activityType</code> is {@link ActivityDetectionUtils#isRelevant relevant}
     * <br> <code>false</code> otherwise.
     */
    @Override
    public boolean onActivityChanged(int newActivity, int newConfidence) {
        // Irrelevant events leave all history untouched. Their false return tells the caller the
        // event was ignored.
        if (!isRelevant(newActivity)) {
            return false;
        }

        // The history is shifted oldest-first. Reversing these assignments would overwrite
        // previous values before they are copied.
        secondPreviousUserActivity = previousUserActivity;
        timeOfSecondPreviousActivityChange = timeOfPreviousActivityChange;
        secondPreviousConfidenceLevel = previousConfidenceLevel;

        previousUserActivity = currentUserActivity;
        previousConfidenceLevel = currentConfidenceLevel;
        timeOfPreviousActivityChange = timeOfLastActivityChange;
        // This time is taken for every relevant change, and stability and stationary checks
        // measure from it.
        timeOfLastActivityChange = System.currentTimeMillis();

        currentUserActivity = newActivity;
        currentConfidenceLevel = newConfidence;

        setStableState();
        final int uponChangeConfidenceThreshold = decisiveConfidenceThreshold;
        checkStateChange(uponChangeConfidenceThreshold, true/* perform GPS report */);
        return true;
    }

    /**
     * Handles a similar <b>relevant valid</b> user activity event (i.e same activity as current),
     * result in populating the confidence level of the stored activity (will build its stability).
     *
     * @param activityType    The recognized activity type, i.e <u>any</u> activity type
     * @param confidence The confidence level for the newly detected activity
     * @return {@code true} if the same activity was handled, {@code false} if {@code activityType} wasn't
     * {@link ActivityDetectionUtils#isRelevant relevant}
     */
    @Override
    public boolean onSameActivity(final int activityType, final int confidence) {
        if (!isRelevant(activityType)) {
            return false;
        }
        // A full state check is done only when the confidence crossed a threshold, or could be compromised on.
        final boolean confidenceIncreasedInThreshold = confidenceIncreasedInThreshold(currentConfidenceLevel, confidence);
        // An unstable activity gets a new stability check with the updated confidence. An already
        // stable one stays stable without a recheck.
        if (!stable) {
            currentConfidenceLevel = confidence;
            setStableState();
        }

        if (stable) {
            currentConfidenceLevel = confidence;
            if (shouldReportActivityChange(activityType, confidence)) {
                reportActivityChange(currentUserActivity, currentConfidenceLevel);
            }
            if (confidenceIncreasedInThreshold) {
                // Passing false means a same-activity update never starts a GPS report via
                // checkMovementStateChange.
                checkStateChange(decisiveConfidenceThreshold, false);

            } else if (canCompromiseConfidence(confidence)) {
                // The observed confidence is used as the change threshold so that a compromised
                // confidence can pass isMovementDecreased/Increased.
                checkStateChange(confidence, false);

            } else if (becameStationary()) {
                callback.onStationary();
            }
        }
        // Not stable
        else {
            onUnstableActivityUpdate(activityType, confidence);
        }

        return true;
    }

    /**
     * Checks if confidence has increased across one of the pre-defined thresholds.
     * <p/> FROM:
     * <br> less than {@link #highConfidenceThreshold} to at least {@link #highConfidenceThreshold}
     * <br> less than {@link #decisiveConfidenceThreshold} to at least {@link #decisiveConfidenceThreshold}
     */
    public boolean confidenceIncreasedInThreshold(final int lastConfidence, final int newconfidence) {
        // Only upward crossings count. For example, with high 60 and decisive 80, 55→65 and 75→85
        // count, while 85→90 and 65→55 do not.
        return newconfidence > lastConfidence &&
                ((newconfidence >= highConfidenceThreshold && lastConfidence < highConfidenceThreshold) ||
                (newconfidence >= decisiveConfidenceThreshold && lastConfidence < decisiveConfidenceThreshold));
    }

    /**
     * Indicate whether conditions are highly-compliant for compromising over decisive confidence threshold.
     * <p>Conditions</p>
     * <p> curr confidence >= {@link #highConfidenceThreshold} + {@link #confidencePadding}</p>, <br> for at least
     * {@value #MIN_SEQUENTIAL_HIGH_CONFIDENCE_ACTIVITIES_THRESHOLD_NONPOLLING} sequential same activities
     *
     * @return {@code true} if the confidence is decisive, or the same activity was reported enough times in a row
     * with a confidence between the padded high confidence threshold and the decisive confidence threshold,
     * otherwise - {@code false}
     */
    public boolean canCompromiseConfidence(final int confidence) {
        // The counter is reset only by a confidence below the padded threshold, or by clearState.
        // It is not reset after it returns true.
        if (confidence >= decisiveConfidenceThreshold) {
            return true;
        } else if (confidence >= highConfidenceThreshold + confidencePadding) {
            sequentialHighConfidenceCount++;
            return sequentialHighConfidenceCount >= MIN_SEQUENTIAL_HIGH_CONFIDENCE_ACTIVITIES_THRESHOLD_NONPOLLING;
        } else {
            sequentialHighConfidenceCount = 0;
            return false;
        }
    }

    /**
     * Checks for activity <i><b>stability</b></i> based on predefined configs.
     *
     * @see evlaria.models.configuration.ActivityDetectionConfig
     */
    public void setStableState() {
        // Cleared first, so any early return leaves the handler unstable.
        stable = false;

        // Some activities are irrelevant (TILTING/UNKNOWN)
        if (!isValidForStability(currentUserActivity)) {
            return;
        }
        // Check minimum time between last and second to last activity is elapsed
        // and last activity confidence is high enough, OR
        // Check time cap has elapsed since the last stable state
        if ((currentConfidenceLevel >= highConfidenceThreshold
                && timeOfLastActivityChange - timeOfSecondPreviousActivityChange >= minTimeBetweenActivitiesForStability)
                || (convergenceTimeCap > 0 && timeOfLastActivityChange - stableSinceTime >= convergenceTimeCap)) {

            stable = true;
            // Resetting this allows onNotStable to fire again for the same activity after the next
            // loss of stability.
            lastReportedUnstableActivity = DEFAULT_ACTIVITY;
            stableSinceTime = timeOfLastActivityChange;
        }
    }

    public boolean isStable() {
        return stable;
    }

    /**
     * Clear the handler's state - activity related parameters as set to their default value and stability invalidated.
     */
    public void clearState() {

        lastMovingActivity = DEFAULT_ACTIVITY;

        currentUserActivity = DEFAULT_ACTIVITY;
        previousUserActivity = DEFAULT_ACTIVITY;
        secondPreviousUserActivity = DEFAULT_ACTIVITY;
        lastReportedActivity = DEFAULT_ACTIVITY;
        lastReportedUnstableActivity = DEFAULT_ACTIVITY;

        timeOfLastActivityChange = 0;
        timeOfLastMovingActivityChange = 0;
        timeOfPreviousActivityChange = 0;
        timeOfSecondPreviousActivityChange = 0;

        currentConfidenceLevel = 0;
        previousConfidenceLevel = 0;
        secondPreviousConfidenceLevel = 0;

        currentlyStationary = false;
        sequentialHighConfidenceCount = 0;

        stable = false;
    }

}
