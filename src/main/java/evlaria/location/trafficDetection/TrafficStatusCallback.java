/*
 * Forwards detector callbacks to a TrafficProvider and logs each one: any status other than NONE,
 * including suspicion, goes to trafficDetected, and NONE goes to outOfTraffic.
 */
package evlaria.location.trafficDetection;

import evlaria.connection.http.api.TrafficApi;
import evlaria.contents.TrafficProvider;
import evlaria.logging.BringgLog;

public class TrafficStatusCallback implements OnTrafficStatusChangeListener
{
    /**
     * Created in the constructor around the given TrafficApi, one provider per callback.
     */
    public final TrafficProvider provider;

    public TrafficStatusCallback(TrafficApi trafficApi)
    {
        provider = new TrafficProvider(trafficApi);
    }

    public final void dispatchTraffic(int status)
    {
        if(status!= TrafficType.NONE)
            provider.trafficDetected(status);
        else
            provider.outOfTraffic();
    }



    @Override
    public void onOutOfTraffic()
    {
        BringgLog.info("TrafficCallback", "OUT_OF_TRAFFIC");
        dispatchTraffic(TrafficType.NONE);
    }

    @Override
    public void onTrafficDetected(int trafficType)
    {
        BringgLog.info("TrafficCallback", "onTrafficDetected() called with: trafficType = [" + trafficType + "]");
        // Same branch as in dispatchTraffic, so a NONE here also ends traffic in the provider.
        if(trafficType != TrafficType.NONE)
            provider.trafficDetected(trafficType);
        else
            provider.outOfTraffic();
    }

    @Override
    public void onTrafficSuspected()
    {
        BringgLog.info("TrafficCallback", "TRAFFIC_SUSPECTED");
        // A suspicion reaches the provider as trafficDetected with SUSPICIOUS_SPEED.
        dispatchTraffic(TrafficType.SUSPICIOUS_SPEED);
    }

    @Override
    public void onTrafficSuspicionEnd()
    {
        BringgLog.info("TrafficCallback", "TRAFFIC_SUSPICION_ENDED");
        // Ending a suspicion and leaving traffic both reach the provider as outOfTraffic.
        dispatchTraffic(TrafficType.NONE);
    }
}
