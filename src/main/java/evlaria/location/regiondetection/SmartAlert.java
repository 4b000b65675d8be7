/*
 * Decides whether a geofence enter (1) or exit (2) transition really happened by evaluating a
 * series of location samples for one geofence. Each evaluate call appends a StepItem event code to
 * the trace, updates the positive, negative and postpone counters, and then does one of three
 * things: it returns to wait for the next sample, it calls handle (report the trace, then
 * onSmartAlertHandled), or it calls cancel (report the trace if asked, then onSmartAlertCanceled).
 * The steps list, the counters and the canceled flag carry state from one call to the next.
 * ruleVerifier is static, so every instance shares it.
 */
package evlaria.location.regiondetection;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.Geofence;

import evlaria.location.activityDetection.ActivityDetectionUtils;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.regiondetection.rules.GeofenceRule;
import evlaria.location.regiondetection.rules.GeofenceRuleVerifier;
import evlaria.logging.BringgLog;
import evlaria.models.SmartAlertConfig;
import evlaria.models.configuration.LocationFrequencyConfig;
import evlaria.util.LocationUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartAlert {

	@NonNull
	public final BringgGeofence geofence;
	/**
	 * Activity code captured at trigger time; later paired with the current activity when building
	 * a GeofenceRule.
	 */
	public final int triggeredUserActivity;
	public final short triggerType;
	public final int originalTrigger;
	public final Reporter reporter;
	public final long triggeredTs;
	/**
	 * Trace of logged steps in order; getRunDuration, the duplicate-fix check and the beacon
	 * accuracy window all read it, and the reporter receives this same list.
	 */
	@NonNull
	public final List<StepItem> steps = new CopyOnWriteArrayList<>();
	@NonNull
	public final SmartAlertDecisionCallback decisionCallback;

	/**
	 * Shared by all alerts; when null, no rule is treated as existing, so the enter/exit decision
	 * falls back to the car Bluetooth and charger checks.
	 */
	public static GeofenceRuleVerifier ruleVerifier;
	/**
	 * Distance from the geofence centre at creation, or 0 without a location; a later distance
	 * that is not larger than this counts as "not moving away".
	 */
	public final float initialDistance;
	/**
	 * Counts samples deferred for bad accuracy; once it reaches the configured maximum, the next
	 * bad sample cancels instead.
	 */
	public int postponeCount;
	public int positiveStepCount;
	public int negativeStepCount;
	public final SmartAlertConfig config;
	public boolean canceled;
	public boolean handled;

	public final static short TRIGGER_TYPE_CHARGER = 5;

	public final static short TRIGGER_TYPE_CAR_BLUETOOTH = 4;

	public final static short TRIGGER_TYPE_ACTIVITY = 2;

	public final static short TRIGGER_TYPE_LOCATION = 3;

	public final static short TRIGGER_TYPE_VERIFICATION = 6;

	public final static short TRIGGER_TYPE_GEOFENCE = 1;

	public SmartAlert(@NonNull SmartAlertData data,
					  SmartAlertConfig config,
					  @NonNull SmartAlertDecisionCallback decisionCallback,
					  Reporter reporter) {
		this.geofence = data.getGeofence();
		this.triggeredUserActivity = data.getCurrentActivity();
		this.triggerType = (short) data.getTriggerType();
		this.originalTrigger = data.getOriginallyTriggeredBy();
		this.reporter = reporter;
		this.triggeredTs = data.getTriggeredTs();
		this.decisionCallback = decisionCallback;
		this.config = config;

		// Without a location, initialDistance stays 0, so the later "distance <= initialDistance"
		// tests only pass at distance 0.
		final Location location = data.getLocation();
		if (location != null) {
			initialDistance = LocationUtil.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), location.getLatitude(), location.getLongitude());
		} else {
			initialDistance = 0;
		}
	}

	@Nullable
	public StepItem getStepAt(int index) {
		// Out-of-range indexes give null instead of throwing, so getStepAt(getStepCount() - 1) is
		// safe on an empty trace.
		return index >= 0 && index < steps.size() ? steps.get(index) : null;
	}

	public void addStep(StepItem step) {
		steps.add(step);
	}

	public int getStepCount() {
		return steps.size();
	}

	/**
	 * Elapsed time from the first to the last step's timestamp, e.g. steps at 1000 and 4500 give
	 * 3500; fewer than two steps give 0, and a null end step is logged as non-fatal and gives -1.
	 */
	public final long getRunDuration() {
		if (steps.size() < 2) {
			return 0;
		}
		final StepItem firstStepItem = steps.get(0);
		final StepItem lastStepItem = steps.get(steps.size() - 1);

		if (firstStepItem == null) {
			BringgLog.nonFatal("report smart alert", "first step is null; last step is " + (lastStepItem == null ? "null" : "not null") + "; size is " + steps.size(), new IllegalStateException("smart alert first step is null"));
			return -1;
		}

		if (lastStepItem == null) {
			BringgLog.nonFatal("report smart alert", "last step is null; size is " + steps.size(), new IllegalStateException("smart alert last step is null"));
			return -1;
		}

		return lastStepItem.getCurrentTs() - firstStepItem.getCurrentTs();
	}


	/**
	 * Cancel the algorithm and report data.
	 */
	public void cancel(SmartAlertData data) {
		cancel(data, true);
	}

	/**
	 * This method should cancel current run. It should report the algorithm data if needed.
	 */
	public void cancel(SmartAlertData data, boolean report) {
		// The flag is set before reporting and notifying, so any later evaluate call returns
		// early; cancel(data, false) skips reportTrace but still notifies the callback.
		canceled = true;

		if (report) {
			reportTrace(data);
		}

		if (decisionCallback != null) {
			decisionCallback.onSmartAlertCanceled(geofence.getRequestId());
		}
	}


	public void incrementNegativeStepCount() {
		negativeStepCount++;
	}

	public void incrementPositiveStepCount() {
		positiveStepCount++;
	}

	/**
	 * For enter (1), the distance must be below the radius minus part of the accuracy;
	 * for exit (2), it must be beyond the radius plus the accuracy.
	 *
	 * @return true if matched.
	 */
	public boolean isTransitionMatched(int type, float distance, float accuracy, BringgGeofence geofence) {
		// Example with radius 100, accuracy 30 and divider 3: enter matches below 90 m, exit
		// matches beyond 130 m; any other type never matches. The geofence parameter shadows the
		// field.
		if (type == Geofence.GEOFENCE_TRANSITION_ENTER) {
			return distance < geofence.getRadius() - (accuracy / config.getAccuracyDividerOnCheckIn());
		} else if (type == Geofence.GEOFENCE_TRANSITION_EXIT) {
			return distance > geofence.getRadius() + (accuracy);
		}

		return false;
	}

	/**
	 * Used to log steps in the algorithm.
	 */
	public void logStep(String id, int event, SmartAlertData data) {
		BringgLog.debug("SmartAlertAlgorithm", "id: " + id + " step " + event);
		// Stamps the step with the wall clock, which getRunDuration later subtracts.
		addStep(new StepItem(System.currentTimeMillis(), event, data));
	}

	@NonNull
	public BringgGeofence getGeofence() {
		return geofence;
	}

	public float getInitialDistance() {
		return initialDistance;
	}

	public Reporter getReporter() {
		return reporter;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public long getTriggeredTs() {
		return triggeredTs;
	}

	public int getTriggeredUserActivity() {
		return triggeredUserActivity;
	}

	/**
	 * Synchronized so concurrent reports do not interleave; the total run time is only written
	 * when positive, so a 0 or -1 duration leaves the existing value in data.
	 */
	public synchronized void reportTrace(@NonNull SmartAlertData data) {
		data.setGeofenceData(geofence);
		data.setTriggeredTs(triggeredTs);

		if (getRunDuration() > 0) {
			data.setTotalAlgorithmRun(getRunDuration());
		}
		BringgLog.info("SmartAlertAlgorithm", "trigger: " + triggerType + ", total time: " + data.getTotalAlgorithmRun()
				+ ",\ntrace:" + "\n" + steps);

		if (reporter != null) {
			reporter.report(steps, data);
		}
	}


	/**
	 * Marks the alert handled and reports, but does not set canceled, so evaluate does not stop by
	 * itself on later calls.
	 */
	public void handle(SmartAlertData data) {
		handled = true;
		reportTrace(data);

		if (decisionCallback != null) {
			decisionCallback.onSmartAlertHandled(geofence, triggeredTs, data);
		}
	}

	public boolean hasBeenHandled() {
		return handled;
	}


	/**
	 * This is the the heart of the smart alarm.
	 */
	@SuppressWarnings("ConditionCoveredByFurtherCondition")
	public void evaluate(@NonNull SmartAlertData data) {
		//we cannot help if the caller does not send the location.
		final Location location = data.getLocation();
		// With no location there is nothing to measure, so a live run logs step -1 and ends as
		// handled at once.
		if (location == null) {
			if (!canceled) {
				logStep(geofence.getRequestId(), -1, data);
				handle(data);
			}

			return;
		}

		// Distance, transition type and trigger time are written into data before the canceled
		// check, so data is filled in even when this call does nothing more.
		data.setDistance(LocationUtil.distanceBetween(geofence.getLatitude(), geofence.getLongitude(),
				location.getLatitude(), location.getLongitude()));
		data.setTransitionType(geofence.getTransitionType());
		data.setTriggeredTs(triggeredTs);

		final boolean areLocationsEqual;

		final float accuracy = location.getAccuracy();
		// Taken before this call logs any step: true after two negative steps or one positive
		// step, and it then skips the activity check and the early bad-accuracy postponement.
		final boolean hasLogicDone = negativeStepCount >= 2 || positiveStepCount >= 1;
		if (canceled) {
			return;
		}

		//check if the last two locations are identical
		final StepItem lastStepItem = getStepAt(getStepCount() - 1);
		// Two samples count as the same fix when their location times match; a repeat is logged as
		// 16 and is not counted either way.
		if (lastStepItem != null) {
			final Location secondLastLocation = lastStepItem.getData().getLocation();
			final Location lastLocation = data.getLocation();
			areLocationsEqual = secondLastLocation != null && lastLocation != null ? secondLastLocation.getTime() == lastLocation.getTime() : secondLastLocation == lastLocation;
		} else {
			areLocationsEqual = false;
		}
		if (areLocationsEqual) {
			logStep(geofence.getRequestId(), 16, data);
			return;
		}

		//check min interval for algorithm run
		final long minInterval = Math.max(LocationFrequencyConfig.LOCATION_REQUEST_FASTEST_INTERVAL, config.getMinIntervalForAlgorithmRun());
		// Uses the fix time, or the wall clock if the fix is not after the trigger. Example:
		// minInterval 5000, trigger at 10000, fix at 13000 gives 3000 < 5000, so the sample is
		// skipped as step 9.
		long timePassedSinceTrigger = data.getLocation().getTime() - data.getTriggeredTs();
		final boolean skipDueToTimePassed;
		if (timePassedSinceTrigger > 0) {
			skipDueToTimePassed = timePassedSinceTrigger < minInterval;
		} else {
			BringgLog.debug("SmartAlertAlgorithm", "location time is before trigger time, using current time instead");
			timePassedSinceTrigger = System.currentTimeMillis() - data.getTriggeredTs();
			skipDueToTimePassed = timePassedSinceTrigger < minInterval;
		}

		if (skipDueToTimePassed) {
			logStep(geofence.getRequestId(), 9, data);
			return;
		}

		// Exit with beacon config enabled follows its own flow and always returns at the end of
		// this block.
		if (data.isBeaconConfigEnabled() && 2 == data.getTransitionType()) {
			// A bad fix is postponed (14) up to the configured maximum; after that it cancels as
			// 13.
			if (location.getAccuracy() > config.getBadAccuracy()) {
				if (postponeCount < config.getMaxStepRequiredToPostponeByAccuracy()) {
					logStep(geofence.getRequestId(), 14, data);
					++postponeCount;
				} else {
					logStep(geofence.getRequestId(), 13, data);
					cancel(data);
				}
				return;
			}

			// A decision is made only once the trace holds at least the required number of steps
			// and none of the most recent ones was postponed or had bad accuracy.
			boolean skipEvaluateRules = config.getMinRequiredStepsToMakeADecisionWhenBeaconEnabled() <= getStepCount() && allStepsWithGoodAccuracy(config.getMinRequiredStepsToMakeADecisionWhenBeaconEnabled());

			boolean resultIsMatched = false;
			if (skipEvaluateRules) {
				final float distance = data.getDistance();
				final float radius = data.getGeofence().getRadius();
				// Only a fix clearly outside (distance greater than radius plus accuracy) can
				// succeed, and it also needs at least as many positive as negative steps;
				// otherwise the suspicion callback gets an unlogged step-8 item and the run
				// cancels as 13.
				if (distance > radius + data.getLocation().getAccuracy()) {
					resultIsMatched = positiveStepCount >= negativeStepCount;
					if (decisionCallback != null && !resultIsMatched) {
						decisionCallback.onSuspicionToHandle(geofence, triggeredTs, new StepItem(System.currentTimeMillis(), 8, data));
					}
				}

				if (resultIsMatched) {
					logStep(geofence.getRequestId(), 8, data);
					handle(data);
				} else {
					logStep(geofence.getRequestId(), 13, data);
					cancel(data);
				}
			} else {
				// Before a decision, each sample is counted positive (11) when it is beyond the
				// radius and negative (12) otherwise.
				if (2 == data.getTransitionType() && data.getDistance() > data.getGeofence().getRadius()) {
					logStep(geofence.getRequestId(), 11, data);
					incrementPositiveStepCount();
				} else {
					logStep(geofence.getRequestId(), 12, data);
					incrementNegativeStepCount();
				}
			}
			return; //when configBeacon enabled, don't do any other step
		}

		//check activity recognition
		if (!hasLogicDone) {
			// Enter needs driving at or above the high-confidence threshold, or car Bluetooth
			// state 1. Exit applies only when the fix is not clearly outside, and needs activity
			// code 2 or 3 and a distance no larger than the initial one.
			boolean shouldCheckin = false;

			if (1 == data.getTransitionType()) {
				final int currentActivity = data.getCurrentActivity();
				final int confidence = data.getActivityConfidence();
				// driving with high confidence, or the car bluetooth is connected
				shouldCheckin = (ActivityDetectionUtils.isDriving(currentActivity)
						&& confidence >= config.getDecisionDrivingHighConfidence())
						|| data.getCarBTConnectionState() == 1;
			} else if (2 == data.getTransitionType()
					&& !(data.getDistance() - data.getLocation().getAccuracy() > data.getGeofence().getRadius())) {
				// not clearly outside the region and not farther away than when triggered
				final int currentActivity = data.getCurrentActivity();
				shouldCheckin = data.getDistance() <= initialDistance
						&& (currentActivity == 2 || currentActivity == 3);
			}

			// A matching sample is logged as 4 and the run stays open without touching the
			// counters; once the trace is longer than the suspicion threshold, the latest step is
			// also passed to onSuspicionToHandle.
			if (shouldCheckin) {
				logStep(geofence.getRequestId(), 4, data);

				if ((getStepCount() > config.getEnoughStepsForSuspicionToHandle()) && decisionCallback != null) {
					decisionCallback.onSuspicionToHandle(geofence, triggeredTs,
							steps.get(getStepCount() - 1));
				}

				return;
			}

		}

		// Until some logic is done, bad fixes are postponed (7) up to the maximum and then cancel
		// (3); after that, bad accuracy falls through to the branches below.
		if (!hasLogicDone && accuracy > config.getBadAccuracy()) {
			if (postponeCount < config.getMaxStepRequiredToPostponeByAccuracy()) {
				logStep(geofence.getRequestId(), 7, data);
				++postponeCount;
			} else {
				logStep(geofence.getRequestId(), 3, data);
				cancel(data);
			}
		} else if (positiveStepCount < 1 && accuracy > config.getMediumAccuracy()) {
			// With no positive step yet and accuracy worse than medium, samples are scored until
			// the minimum step count is reached; after that, a geometric match handles (5) and a
			// miss only adds a negative, so this branch never cancels.
			if (getStepCount() < config.getMinRequiredStepsToMakeADecision()) {
				if (isTransitionMatched(data.getTransitionType(), data.getDistance(), accuracy, geofence)) {
					logStep(geofence.getRequestId(), 1, data);
					incrementPositiveStepCount();
				} else {
					logStep(geofence.getRequestId(), 17, data);
					incrementNegativeStepCount();
				}
			} else if (isTransitionMatched(data.getTransitionType(), data.getDistance(), accuracy, geofence)) {
				logStep(geofence.getRequestId(), 5, data);
				handle(data);
			} else {
				logStep(geofence.getRequestId(), 17, data);
				incrementNegativeStepCount();
			}
		} else {
			boolean allRequirementsSatisfied = false;
			// The rule, Bluetooth and charger checks run only for fixes at or better than high
			// accuracy.
			if (!canceled && accuracy <= config.getHighAccuracy()) {

				final GeofenceRule rule = new GeofenceRule(data.getTransitionType(), triggeredUserActivity, data.getCurrentActivity(),
						data.getDistance() <= initialDistance);

				// With no matching rule, enter needs car Bluetooth state 2 or a charger disconnect
				// close to the fix time, and exit needs state 1 or a charger connect. Example:
				// interval 60000, disconnect at 100000, fix at 130000 gives a gap of 30000, which
				// is satisfied.
				if ((ruleVerifier == null || !ruleVerifier.ruleExists(rule))) {

					// If rule doesn't exist, we can check if phone recently connected/disconnected.

					switch (data.getTransitionType()) {
						case 1: {
							if (data.getCarBTConnectionState() == 2
									|| (data.shouldCheckChargerState() &&
									(data.getLastDisconnectedFromChargerTs() > 0 &&
											// Charger disconnected recently?
											Math.abs(data.getLastDisconnectedFromChargerTs() - data.getLocation().getTime()) < config.getIntervalValidChargerState()))) {
								allRequirementsSatisfied = true;
							}

							break;
						}
						case 2: {
							if (data.getCarBTConnectionState() == 1
									|| (data.shouldCheckChargerState() &&
									(data.getLastConnectedToChargerTs() > 0 &&
											// Charger connected recently?
											Math.abs(data.getLastConnectedToChargerTs() - data.getLocation().getTime()) < config.getIntervalValidChargerState()))) {
								allRequirementsSatisfied = true;
							}

							break;
						}
					}
				} else {
					allRequirementsSatisfied = true;
				}

				// Exit also needs the device to have moved more than the configured distance from
				// the first step's location; without either location the distance is taken as 0.
				if (allRequirementsSatisfied && data.getTransitionType() == Geofence.GEOFENCE_TRANSITION_EXIT) {
					//for check-out, also require a physical distance from the first step's location
					StepItem firstStep = getStepAt(0);
					Location startLocation = firstStep != null ? firstStep.getData().getLocation() : null;
					Location currentLocation = data.getLocation();
					float physicalDistanceToStartLocation = startLocation != null && currentLocation != null ?
							currentLocation.distanceTo(startLocation) : 0;
					allRequirementsSatisfied = physicalDistanceToStartLocation > config.getMinDistanceToDecideCheckout();
				}
			}

			// Example for good-accuracy misses: negativeStepCount goes 0 to 1 to 2 (step 6), and
			// the third miss cancels as 3.
			if (allRequirementsSatisfied) {
				logStep(geofence.getRequestId(), 2, data);
				handle(data);
			} else if (accuracy <= config.getHighAccuracy() && !isTransitionMatched(data.getTransitionType(), data.getDistance(), accuracy, geofence)) {
				if (negativeStepCount >= 2) {
					logStep(geofence.getRequestId(), 3, data);
					cancel(data);
				} else {
					logStep(geofence.getRequestId(), 6, data);
					incrementNegativeStepCount();
				}
			} else if (hasLogicDone) {
				// Once logic is done, a match with fewer than two negatives handles (5); anything
				// else cancels as 15.
				if (negativeStepCount < 2 && isTransitionMatched(data.getTransitionType(), data.getDistance(), accuracy, geofence)) {
					logStep(geofence.getRequestId(), 5, data);
					handle(data);
				} else {
					logStep(geofence.getRequestId(), 15, data);
					cancel(data);
				}
			} else {
				// Below the minimum step count, a sample counts as positive (10) without any
				// geometric check.
				if (getStepCount() < config.getMinRequiredStepsToMakeADecision()) {
					logStep(geofence.getRequestId(), 10, data);
					incrementPositiveStepCount();
				} else {
					if (isTransitionMatched(data.getTransitionType(), data.getDistance(), accuracy, geofence)) {
						logStep(geofence.getRequestId(), 5, data);
						handle(data);
					} else {
						logStep(geofence.getRequestId(), 6, data);
						incrementNegativeStepCount();
					}
				}
			}
		}
	}

	private boolean allStepsWithGoodAccuracy(int count) {
		// Walks back over the last count steps, e.g. 5 steps with count 3 checks indexes 4, 3 and
		// 2; the caller makes sure count does not exceed the step count.
		for (int i = getStepCount() - 1; i >= getStepCount() - count; i--) { //check last steps
			final StepItem step = getStepAt(i);
			if (step.getStep() == 7
					|| step.getData().getLocation().getAccuracy() >= config.getBadAccuracy()) {
				return false;
			}
		}
		return true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Entry point for the first sample; it goes through the same evaluate path as later samples.
	 */
	public void start(SmartAlertData data) {
		new Date(System.currentTimeMillis()).toString();
		evaluate(data);
	}

	/**
	 * Receives the live trace list together with data that already holds the geofence, the trigger
	 * time and the run total.
	 */
	public interface Reporter {
		void report(List<StepItem> traceSteps, @NonNull SmartAlertData data);
	}
}
