/*
 * Holds one acceleration reading, a type code from the five TYPE_ constants and a time in
 * milliseconds, which TrafficDetector counts for bursts and pairs into stops.
 */
package evlaria.location.trafficDetection;

public class AccelerationEvent implements TimedEvent
{
    public static final int TYPE_NORMAL_ACCELERATION = 1;
    public static final int TYPE_NORMAL_DECELERATION = 2;
    public static final int TYPE_STRONG_ACCELERATION = 3;
    public static final int TYPE_STRONG_DECELERATION = 4;
    public static final int TYPE_UNKNOWN = 5;

    /**
     * One of the TYPE_ constants; the constructor stores any int without checking it.
     */
    public final int type;

    // timestamp is in milliseconds
    public final long timestamp;

    public AccelerationEvent(int type, long timestamp)
    {
        this.type = type;
        this.timestamp = timestamp;
    }

    @Override
    public long getTime()
    {
        return timestamp;
    }

    public boolean isAcceleration()
    {
        // Only TYPE_NORMAL_ACCELERATION counts here, so a strong acceleration returns false;
        // isDeceleration below works the same way.
        return type == TYPE_NORMAL_ACCELERATION;
    }

    public boolean isDeceleration()
    {
        return type == TYPE_NORMAL_DECELERATION;
    }
}
