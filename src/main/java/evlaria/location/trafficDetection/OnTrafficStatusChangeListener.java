/*
 * Callbacks that TrafficDetector fires as its state moves between none, suspected and detected
 * traffic.
 */
package evlaria.location.trafficDetection;

public interface OnTrafficStatusChangeListener
{
    void onTrafficSuspected();

    // constants from TrafficType.java
    void onTrafficDetected(int trafficType);

    void onOutOfTraffic();

    void onTrafficSuspicionEnd();
}
