/*
 * Detects road traffic from three inputs that share one mutable state: location fixes,
 * acceleration events and activity-recognition changes. onLocationChanged sums distance and time
 * into a global average speed in metres per minute, then runs the relative-speed check before the
 * global-average check. Acceleration events are counted in a sliding time window for BURSTS and
 * paired into StopEvents, which count toward JAM, as does a confident switch from IN_VEHICLE to
 * STILL. trafficType moves from NONE to SUSPICIOUS_SPEED through onLowSpeed, to JAM, CRAWL or
 * BURSTS through onTrafficDetected, and back through dismissTrafficSuspicion or onOutOfTraffic;
 * the listener hears each change.
 */
package evlaria.location.trafficDetection;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationListener;

import evlaria.models.configuration.TrafficDetectionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TrafficDetector implements LocationListener
{
    /**
     * Speeds here and in the fields below are in metres per minute, matching avgSpeed and
     * getSpeed() * 60, so 85 is about 5.1 km/h and 167 is about 10 km/h.
     */
    public static final int MAX_NORMAL_WALKING_SPEED = 85;
    public static final int DEFAULT_MIN_SPEED_TO_DETERMINE_DRIVING = 167;
    /**
     * Number of stops inside the jam window that makes onLowSpeed escalate a suspicion to CRAWL.
     */
    public static final int STOPS_COUNT_IN_FRAME_THRESHOLD_SUSPICIOUS_SPEED = 5;

    /**
     * Called without null checks on every state change, so it must be set before any event
     * arrives.
     */
    public OnTrafficStatusChangeListener listener;

    /**
     * the information regarding the moving start and current state
     */
    public long drivingStartTime;
    /**
     * Running totals since the last onOutOfTraffic reset: milliseconds, metres, and their ratio in
     * metres per minute.
     */
    public long accumulatedTimeTotal;
    public float accumulatedDistance;
    public float avgSpeed;
    /**
     * Starts at UNKNOWN, which onActivityChangeEvent treats as not ending driving.
     */
    public int previousActivity = DetectedActivity.UNKNOWN;
    /**
     * Null after construction or a reset, so the next fix adds zero distance and zero time.
     */
    public Location previousLocation;

    /**
     * Minimum accumulated milliseconds before the matching speed test may change state.
     */
    public int minTimeSufficientToDetermineTrafficMillis; // traffic -> more time than me
    public int minTimeSufficientToDetermineNonTrafficMillis; // non traffic -> less time than me
    public int minTimeSufficientToDetermineNotDrivingMillis;

    /**
     * the classes for traffic determination
     */
    public List<StopEvent> stopEvents = new ArrayList<>();
    /**
     * Appended in arrival order; calcEventsInTimeFrame trims from the front, so it expects the
     * oldest entries first.
     */
    public List<AccelerationEvent> accelerationEvents = new ArrayList<>();

    /**
     * Set in the constructor to 667 and 334 metres per minute, about 40 km/h and 20 km/h.
     */
    public int avgNormalDrivingSpeed;
    public int minNormalDrivingSpeed;
    public int minSpeedToDetermineDriving;

    /**
     * Window in milliseconds and stop count for stop-based JAM detection; the window ends at the
     * time of the newest event.
     */
    public long timeFrameToDetermineJamFromStops;
    public int stopsNeededToDetermineJamTraffic;

    /**
     * Window in milliseconds and event count for BURSTS detection, measured back from the newest
     * acceleration event.
     */
    public long timeFrameToDetermineBurstsFromAccelerations;
    public int accelerationEventsNeededToDetermineBurstsTraffic;

    /**
     * Accumulated-time thresholds that checkTrafficStateByGlobalAvgSpeed tests before it raises
     * JAM or CRAWL or ends the driving estimate.
     */
    public int minTimeForJamMillisField;
    public int minTimeForCrawlMillisField;
    public int avgSpeedToDetermineNotDriving;

    /**
     * Holds a TrafficType constant; NONE and SUSPICIOUS_SPEED are the two states that are not
     * traffic.
     */
    public int trafficType;

    /**
     * Fix kept from when traffic was first suspected; dismissal or a reset clears it.
     */
    public Location lastLocationBeforeSuspectedTraffic;
    /**
     * Anchor taken from the first fast fix during suspected or detected traffic; the two sums
     * below measure travel relative to it.
     */
    public Location firstLocationSuspectedAfterTraffic;
    public long accumulatedTimeForOutOfTrafficSuspicion;
    public float accumulatedDistanceForOutOfTrafficSuspicion;

    /**
     * Copies the time and count thresholds from config, which must be non-null, and sets the speed
     * thresholds from constants.
     */
    public TrafficDetector(OnTrafficStatusChangeListener listener, TrafficDetectionConfig config)
    {
        this.listener = listener;

        trafficType = TrafficType.NONE;
        minTimeSufficientToDetermineTrafficMillis = config.timeSufficientToDetermineTrafficMillis;
        minTimeSufficientToDetermineNonTrafficMillis = config.timeSufficientToDetermineNonTrafficMillis;
        minTimeSufficientToDetermineNotDrivingMillis = config.timeSufficientToDetermineNotDriving;

        accelerationEventsNeededToDetermineBurstsTraffic = config.accelerationEventsNeededToDetermineBurstsTraffic;
        stopsNeededToDetermineJamTraffic = config.stopsNeededToDetermineJamTraffic;
        timeFrameToDetermineJamFromStops = config.timeFrameToDetermineJamFromStops;
        timeFrameToDetermineBurstsFromAccelerations = config.timeFrameToDetermineBurstsFromAccelerations;
        minTimeForCrawlMillisField = config.timeSufficientToDetermineCrawlMillis;
        minTimeForJamMillisField = config.timeSufficientToDetermineJamMillis;

        avgSpeedToDetermineNotDriving = MAX_NORMAL_WALKING_SPEED;
        minSpeedToDetermineDriving = DEFAULT_MIN_SPEED_TO_DETERMINE_DRIVING;

        minNormalDrivingSpeed = 334;

        avgNormalDrivingSpeed = 667;
    }

    // counts the events not older than timeLimit, optionally removing the older ones
    public int calcEventsInTimeFrame(List<? extends TimedEvent> events, long timeLimit, boolean clean)
    {
        // An event counts as old only when its time is strictly before timeLimit, so one exactly
        // at the limit stays in the frame. For example, times 100, 200 and 300 with a limit of 250
        // give two old events; with clean the list becomes [300] and the method returns 1.
        int listSize = events.size();
        int eventsWithoutTimeStampFound = 0;
        for (TimedEvent event : events)
        {
            if (timeLimit > event.getTime())
            {
                eventsWithoutTimeStampFound++;
            }
        }

        if (clean)
        {
            // will clear events if needed
            if (eventsWithoutTimeStampFound == listSize)
            {
                // An empty list also lands here, since 0 old events equals size 0, and the method
                // returns 0.
                events.clear();
            }
            else if (eventsWithoutTimeStampFound > 0)
            {
                // Removes the first N entries, which are the old ones when the list is in
                // ascending time order.
                int removedEvents = 0;
                for (ListIterator<? extends TimedEvent> it = events.listIterator();
                     it.hasNext() && removedEvents < eventsWithoutTimeStampFound; )
                {
                    removedEvents++;
                    it.next();
                    it.remove();
                }
            }
            return events.size();
        }
        else
        {
            // Without clean the list is left untouched and the count comes from the scan alone.
            return listSize - eventsWithoutTimeStampFound;
        }
    }

    /**
     * Decides on traffic state from the average speed accumulated over all locations.
     */
    public void checkTrafficStateByGlobalAvgSpeed()
    {
        // Speeds are metres per minute from onLocationChanged, compared with the integer
        // thresholds set in the constructor.
        if (avgSpeed >= avgNormalDrivingSpeed && accumulatedTimeTotal >= minTimeSufficientToDetermineNonTrafficMillis)
        {
            // Fast enough for long enough: detected traffic ends with a full reset, while a
            // suspicion is only dismissed.
            if (isTrafficDetected())
            {
                onOutOfTraffic();
            }
            else if (isTrafficSuspected())
            {
                dismissTrafficSuspicion();
            }
        }
        else if (avgSpeed <= minNormalDrivingSpeed && accumulatedTimeTotal >= minTimeSufficientToDetermineTrafficMillis && isDriving())
        {
            // Only an existing value is replaced, with the fix before the current one, because
            // onLocationChanged updates previousLocation after this check; a null value stays null
            // here.
            if (lastLocationBeforeSuspectedTraffic != null)
                lastLocationBeforeSuspectedTraffic = previousLocation;

            // All three durations are compared with the total time since the last reset, not with
            // the time spent slow.
            final boolean jamSpentNeededTime = accumulatedTimeTotal >= minTimeForJamMillisField;
            final boolean crawlSpentNeededTime = accumulatedTimeTotal >= minTimeForCrawlMillisField;
            final boolean notDrivingSpentNeededTime = accumulatedTimeTotal >= minTimeSufficientToDetermineNotDrivingMillis;
            // The speed bands are tested from slowest to loosest. avgSpeed 150 gives JAM once the
            // jam time is met, or CRAWL if only the crawl time is met; avgSpeed 80 with neither
            // time met but the not-driving time met ends the driving estimate.
            if (jamSpentNeededTime && avgSpeed <= DEFAULT_MIN_SPEED_TO_DETERMINE_DRIVING)
            {
                onTrafficDetected(TrafficType.JAM);
            }
            else if (crawlSpentNeededTime && avgSpeed <= 334)
            {
                onTrafficDetected(TrafficType.CRAWL);
            }
            else if (notDrivingSpentNeededTime && avgSpeed <= avgSpeedToDetermineNotDriving)
            {
                onEstimatedDrivingStopped();
            }
        }
    }

    /**
     * Tracks the speed since the first fast location after a suspected or detected traffic,
     * and ends the traffic state once that speed stays high long enough.
     */
    public void checkTrafficStateByRelativeSpeed(@NonNull Location location)
    {
        // getSpeed() is in metres per second, so multiplying by 60 gives metres per minute; for
        // example, 12 m/s becomes 720, above the normal average of 667.
        float currentSpeed = location.getSpeed() * 60;

        // A single fast fix is enough to mark driving as started.
        if (currentSpeed >= minSpeedToDetermineDriving && !isDriving())
        {
            onEstimatedDrivingStarted();
        }

        if (currentSpeed >= avgNormalDrivingSpeed && (isTrafficSuspected() || isTrafficDetected()))
        {
            // The anchor is set once and kept until a reset, a dismissal, onLowSpeed or a renewed
            // slowdown clears it.
            if (firstLocationSuspectedAfterTraffic == null)
            {
                firstLocationSuspectedAfterTraffic = location;
            }
        }

        if (firstLocationSuspectedAfterTraffic != null)
        {
            // Each call adds the whole span from the anchor, not the step since the last fix. For
            // example, an anchor at 0 s and fixes at 10 s and 20 s lying 150 m and 300 m from it
            // give 30000 ms and 450 m, so 900 m/min.
            accumulatedTimeForOutOfTrafficSuspicion += location.getTime() - firstLocationSuspectedAfterTraffic.getTime();
            accumulatedDistanceForOutOfTrafficSuspicion += location.distanceTo(firstLocationSuspectedAfterTraffic);

            // The call that sets the anchor adds zero time, so this guard skips the division on
            // that call.
            if (accumulatedTimeForOutOfTrafficSuspicion > 0)
            {
                float avgSpeedForOutOfTrafficSuspicion =
                                accumulatedDistanceForOutOfTrafficSuspicion * 60000 / accumulatedTimeForOutOfTrafficSuspicion;

                // Speed above the normal average for the non-traffic time ends traffic or
                // suspicion; a speed between the two bands changes nothing.
                if (avgSpeedForOutOfTrafficSuspicion >= avgNormalDrivingSpeed && accumulatedTimeForOutOfTrafficSuspicion >= minTimeSufficientToDetermineNonTrafficMillis)
                {
                    if (isTrafficDetected())
                    {
                        onOutOfTraffic();
                    }
                    else if (isTrafficSuspected())
                    {
                        dismissTrafficSuspicion();
                    }
                }
                else if (avgSpeedForOutOfTrafficSuspicion < minNormalDrivingSpeed && accumulatedTimeForOutOfTrafficSuspicion >= minTimeSufficientToDetermineTrafficMillis)
                {
                    // Speed dropped again, so the out-of-traffic tracking restarts from the next
                    // fast location, and the sums start again from zero.
                    firstLocationSuspectedAfterTraffic = null;
                    accumulatedTimeForOutOfTrafficSuspicion = 0;
                    accumulatedDistanceForOutOfTrafficSuspicion = 0;
                }
            }
        }
    }

    /**
     * Clears only the suspicion tracking and the state; the global totals and both event lists are
     * kept, unlike in onOutOfTraffic.
     */
    public void dismissTrafficSuspicion()
    {
        accumulatedTimeForOutOfTrafficSuspicion = 0;
        accumulatedDistanceForOutOfTrafficSuspicion = 0;
        firstLocationSuspectedAfterTraffic = null;
        lastLocationBeforeSuspectedTraffic = null;
        trafficType = TrafficType.NONE;
        listener.onTrafficSuspicionEnd();
    }

    public int getAccelerationsNeededForBursts()
    {
        return accelerationEventsNeededToDetermineBurstsTraffic;
    }

    public float getAccumulatedDistance()
    {
        return accumulatedDistance;
    }

    public float getAccumulatedDistanceForOutOfTrafficSuspicion()
    {
        return accumulatedDistanceForOutOfTrafficSuspicion;
    }

    public long getAccumulatedTimeForOutOfTrafficSuspicion()
    {
        return accumulatedTimeForOutOfTrafficSuspicion;
    }

    public long getAccumulatedTimeTotal()
    {
        return accumulatedTimeTotal;
    }

    public int getAvgNormalDrivingSpeed()
    {
        return avgNormalDrivingSpeed;
    }

    public float getAvgSpeed()
    {
        return avgSpeed;
    }

    public float getAvgSpeedSinceOutOfTrafficSuspicion()
    {
        // Same ratio as in checkTrafficStateByRelativeSpeed, in metres per minute, or 0 before any
        // time has been summed.
        return accumulatedTimeForOutOfTrafficSuspicion > 0 ? accumulatedDistanceForOutOfTrafficSuspicion * 60000 / accumulatedTimeForOutOfTrafficSuspicion : 0;
    }

    public int getAvgSpeedToDetermineNotDriving()
    {
        return avgSpeedToDetermineNotDriving;
    }

    public int getCurrentTraffic()
    {
        return trafficType;
    }

    public Location getFirstLocationSuspectedAfterTraffic()
    {
        return firstLocationSuspectedAfterTraffic;
    }

    public Location getLastLocationBeforeSuspectedTraffic()
    {
        return lastLocationBeforeSuspectedTraffic;
    }


    public int getMinNormalDrivingSpeed()
    {
        return minNormalDrivingSpeed;
    }

    public int getMinSpeedToDetermineDriving()
    {
        return minSpeedToDetermineDriving;
    }

    public long getMinTimeForCrawlMillis()
    {
        return minTimeForCrawlMillisField;
    }

    public long getMinTimeForJamMillis()
    {
        return minTimeForJamMillisField;
    }

    public int getMinTimeSufficientToDetermineNonTrafficMillis()
    {
        return minTimeSufficientToDetermineNonTrafficMillis;
    }

    public int getMinTimeSufficientToDetermineNotDrivingMillis()
    {
        return minTimeSufficientToDetermineNotDrivingMillis;
    }

    public int getMinTimeSufficientToDetermineTrafficMillis()
    {
        return minTimeSufficientToDetermineTrafficMillis;
    }

    public int getNumOfAccelerationEvents()
    {
        return accelerationEvents.size();
    }

    public int getNumOfStopEvents()
    {
        return stopEvents.size();
    }

    public int getStopsNeededForJam()
    {
        return stopsNeededToDetermineJamTraffic;
    }

    public long getTimeFrameToDetermineBurstsFromAccelerations()
    {
        return timeFrameToDetermineBurstsFromAccelerations;
    }

    public long getTimeFrameToDetermineJamFromStops()
    {
        return timeFrameToDetermineJamFromStops;
    }

    public boolean isAboveAvgDrivingSpeed(float speed)
    {
        return speed >= avgNormalDrivingSpeed;
    }

    public boolean isDriving()
    {
        // drivingStartTime is a wall-clock time set on start and zeroed on stop, so any positive
        // value means driving.
        return drivingStartTime > 0;
    }

    public boolean isMoreThanNonTrafficTime(long time)
    {
        return time >= minTimeSufficientToDetermineNonTrafficMillis;
    }

    public boolean isMoreThanTrafficTime(long time)
    {
        return time >= minTimeSufficientToDetermineTrafficMillis;
    }

    public boolean isTrafficDetected()
    {
        // True for JAM, CRAWL, BURSTS and any other value that is neither NONE nor
        // SUSPICIOUS_SPEED.
        return trafficType != TrafficType.NONE && trafficType != TrafficType.SUSPICIOUS_SPEED;
    }

    public boolean isTrafficSuspected()
    {
        return trafficType == TrafficType.SUSPICIOUS_SPEED;
    }

    public void onAccelerationEvent(AccelerationEvent accelerationEvent)
    {
        // Every event is stored, and the list is trimmed only once its size reaches the burst
        // threshold.
        accelerationEvents.add(accelerationEvent);

        int accelerationEventCount = accelerationEvents.size();
        // Trimming uses a window that ends at this event's timestamp, and BURSTS is raised only if
        // enough events remain after the old ones are dropped.
        if (accelerationEventCount >= accelerationEventsNeededToDetermineBurstsTraffic)
        {
            // drop the events outside the time frame and count the rest
            accelerationEventCount = calcEventsInTimeFrame(accelerationEvents,
                            accelerationEvent.timestamp - timeFrameToDetermineBurstsFromAccelerations,
                            true);

            if (accelerationEventCount >= accelerationEventsNeededToDetermineBurstsTraffic)
            {
                onTrafficDetected(TrafficType.BURSTS);
            }
        }

        // accelerationEventCount now equals the list size whether or not the list was trimmed, so
        // index count - 2 is the event just before this one.
        if (accelerationEventCount >= 2 && accelerationEvent.isAcceleration())
        {
            // With this event accelerating, only the first form in isStop can hold: the previous
            // event must be a deceleration and avgSpeed must be at most 10. The stop then spans
            // from that deceleration's time to this acceleration's time.
            if (StopEvent.isStop(accelerationEvent, accelerationEvents.get(accelerationEventCount - 2), avgSpeed))
            {
                stopEvents.add(new StopEvent(accelerationEvent,
                                accelerationEvents.get(accelerationEventCount - 2)));
            }

            // check for a jam from the recent stops
            if (stopEvents.size() >= stopsNeededToDetermineJamTraffic)
            {
                // Trims the stops that start before the window ending at this event's time, then
                // counts the rest.
                int relevantStops = calcEventsInTimeFrame(stopEvents,
                                accelerationEvent.timestamp - timeFrameToDetermineJamFromStops,
                                true);

                if (relevantStops >= stopsNeededToDetermineJamTraffic)
                {
                    onTrafficDetected(TrafficType.JAM);
                }
            }
        }
    }

    public void onActivityChangeEvent(int activity, int confidence)
    {
        // Low-confidence updates are dropped entirely, so previousActivity is not updated for them
        // either.
        if (confidence < 75)
        {
            return;
        }

        // A move from IN_VEHICLE to STILL is recorded as an open stop at wall-clock time, not at a
        // location time.
        if (activity == DetectedActivity.STILL && previousActivity == DetectedActivity.IN_VEHICLE)
        {
            // new jam is detected
            long now = System.currentTimeMillis();
            // The open stop counts at once: if enough stops fall in the window ending now, JAM is
            // raised.
            stopEvents.add(new StopEvent(now));

            if (calcEventsInTimeFrame(stopEvents, now - timeFrameToDetermineJamFromStops, true) >= stopsNeededToDetermineJamTraffic)
            {
                onTrafficDetected(TrafficType.JAM);
            }
        }
        else if (activity == DetectedActivity.IN_VEHICLE)
        {
            // Starting again has no effect while driving, so drivingStartTime keeps its first
            // value.
            if (!isDriving())
            {
                onEstimatedDrivingStarted();
            }
        }
        else if (activity != DetectedActivity.UNKNOWN
                        && avgSpeed <= avgSpeedToDetermineNotDriving
                        && accumulatedTimeTotal >= minTimeSufficientToDetermineNotDrivingMillis)
        {
            // Any other known activity ends the driving estimate once the global average is at
            // walking pace and enough time has built up.
            onEstimatedDrivingStopped();
        }

        // Stored for the next call, so the STILL branch fires only right after a confident
        // IN_VEHICLE.
        previousActivity = activity;
    }

    public void onEstimatedDrivingStarted()
    {
        drivingStartTime = System.currentTimeMillis();
    }

    public void onEstimatedDrivingStopped()
    {
        drivingStartTime = 0;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // The first fix after construction or a reset adds nothing and only becomes
        // previousLocation.
        float deltaDistance = previousLocation == null ? 0 : location.distanceTo(previousLocation);
        float deltaTimeMillis = previousLocation == null ? 0 : location.getTime() - previousLocation.getTime();

        accumulatedTimeTotal += deltaTimeMillis;
        accumulatedDistance += deltaDistance;

        // Avoids dividing by zero while no time has built up; the last average is kept until then.
        // With 1000 m over 10000 ms, avgSpeed is 6000 (metres per minute).
        if (accumulatedTimeTotal != 0)
        {
            avgSpeed = accumulatedDistance * 60000 / accumulatedTimeTotal;
        }

        // The relative check runs first and may clear a suspicion before the global check reads
        // trafficType. If either check calls onOutOfTraffic, previousLocation is set to null and
        // then to this fix, so tracking restarts from here.
        checkTrafficStateByRelativeSpeed(location);
        checkTrafficStateByGlobalAvgSpeed();

        previousLocation = location;
    }

    public void onLowSpeed()
    {
        // A detected traffic type is kept; any other state becomes SUSPICIOUS_SPEED.
        if (!isTrafficDetected())
        {
            trafficType = TrafficType.SUSPICIOUS_SPEED;
        }

        if (lastLocationBeforeSuspectedTraffic == null)
        {
            // Keeps the first fix from before the suspicion; later calls do not move it.
            lastLocationBeforeSuspectedTraffic = previousLocation;
        }

        // Clears the anchor, so out-of-traffic tracking starts again from the next fast fix.
        firstLocationSuspectedAfterTraffic = null;
        // The listener is notified on every call, even when traffic is already suspected.
        listener.onTrafficSuspected();

        // Counts stops without trimming, against a window that ends at the current wall-clock
        // time; 5 or more stops escalate to CRAWL.
        if (calcEventsInTimeFrame(stopEvents, System.currentTimeMillis() - timeFrameToDetermineJamFromStops, false) >= STOPS_COUNT_IN_FRAME_THRESHOLD_SUSPICIOUS_SPEED)
        {
            onTrafficDetected(TrafficType.CRAWL);
        }
    }

    /**
     * Resets all totals, both anchors and both event lists; drivingStartTime is left as it is.
     */
    public void onOutOfTraffic()
    {
        // reset everything
        accumulatedTimeTotal = 0;
        accumulatedDistance = 0;
        avgSpeed = 0;
        accumulatedTimeForOutOfTrafficSuspicion = 0;
        accumulatedDistanceForOutOfTrafficSuspicion = 0f;
        previousLocation = null;
        firstLocationSuspectedAfterTraffic = null;
        lastLocationBeforeSuspectedTraffic = null;
        accelerationEvents.clear();
        stopEvents.clear();

        // The listener hears only a real change, so calling this when the state is already NONE
        // just resets the data.
        if (trafficType != TrafficType.NONE)
        {
            trafficType = TrafficType.NONE;
            listener.onOutOfTraffic();
        }
    }

    public void onTrafficDetected(int newTrafficType)
    {
        // Repeating the current type does nothing; a different type, including one replacing
        // SUSPICIOUS_SPEED, is stored and reported.
        if (this.trafficType != newTrafficType)
        {
            this.trafficType = newTrafficType;
            System.currentTimeMillis();
            listener.onTrafficDetected(newTrafficType);
        }
    }

    /**
     * These setters take effect from the next event; events already stored are not checked again.
     */
    public void setAccelerationEventsNeededToDetermineBurstsTraffic(int acceleration)
    {
        this.accelerationEventsNeededToDetermineBurstsTraffic = acceleration;
    }

    public void setMinTimeSufficientToDetermineNonTrafficMillis(int millis)
    {
        this.minTimeSufficientToDetermineNonTrafficMillis = millis;
    }

    public void setMinTimeSufficientToDetermineTrafficMillis(int millis)
    {
        this.minTimeSufficientToDetermineTrafficMillis = millis;
    }

    public void setStopsNeededToDetermineJamTraffic(int stops)
    {
        this.stopsNeededToDetermineJamTraffic = stops;
    }

    public void setTimeFrameToDetermineBurstsFromAccelerations(long timeFrame)
    {
        this.timeFrameToDetermineBurstsFromAccelerations = timeFrame;
    }

    public void setTimeFrameToDetermineJamFromStops(long timeFrame)
    {
        this.timeFrameToDetermineJamFromStops = timeFrame;
    }
}
