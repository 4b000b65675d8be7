package evlaria.location.trafficDetection;

/**
 * Events kept in the time-window lists of TrafficDetector.
 */
public interface TimedEvent
{
    // time is in milliseconds
    long getTime();
}
