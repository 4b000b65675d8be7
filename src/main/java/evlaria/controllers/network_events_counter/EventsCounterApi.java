/*
 * Reports the counted and failed event totals for the window between from and to.
 */
package evlaria.controllers.network_events_counter;

/**
 * Reports the socket events and the traffic bytes counted over a period.
 */
public interface EventsCounterApi {
    void reportEventsCount(long counted, long failed, long from, long to);
}
