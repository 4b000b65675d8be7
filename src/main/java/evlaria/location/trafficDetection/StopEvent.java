/*
 * Records a stop between two millisecond times, where an end of -1 means still open; it is built
 * from a pair of acceleration events or from raw times, and is timed by its start.
 */
package evlaria.location.trafficDetection;

public class StopEvent implements TimedEvent
{
    // in milliseconds
    public long stopStart;
    public long stopEnd;

    // the acceleration events should be sorted
    public static boolean isStop(AccelerationEvent ev1, AccelerationEvent ev2, float avgSpeed)
    {
        // Two forms count as a stop: ev1 accelerating with ev2 decelerating while avgSpeed is at
        // most 10, or ev1 decelerating with ev2 accelerating at least 10 ms later.
        return (ev1.isAcceleration() && ev2.isDeceleration() && avgSpeed <= 10)
                        || (ev1.isDeceleration() && ev2.isAcceleration() && (ev2.timestamp - ev1.timestamp) >= 10);
    }

    /**
     * With ev1 accelerating, ev2 is taken as the earlier event, so ev2 at 5000 and ev1 at 12000
     * give a 7000 ms stop. A type that matches neither branch leaves both times at 0.
     */
    public StopEvent(AccelerationEvent ev1, AccelerationEvent ev2)
    {
        if (ev1.isAcceleration())
        {
            this.stopStart = ev2.timestamp;
            this.stopEnd = ev1.timestamp;
        }
        else if (ev1.isDeceleration())
        {
            this.stopStart = ev1.timestamp;
            this.stopEnd = -1;
        }
    }

    public StopEvent(long startTime)
    {
        this(startTime, -1);
    }

    public StopEvent(long startTime, long endTime)
    {
        this.stopStart = startTime;
        this.stopEnd = endTime;
    }

    public boolean isDone()
    {
        return stopEnd != -1;
    }

    public long getLength()
    {
        // Any end of 0 or below yields -1, so open stops and stops with both times at 0 have no
        // length.
        if (stopEnd > 0)
        {
            return stopEnd - stopStart;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public long getTime()
    {
        return stopStart;
    }
}
