/*
 * Receives the ready-to-execute and share-logs events that RealTimeEventDispatcher forwards to it.
 */
package evlaria.connection.realtime.api;

public interface RealTimeEventCallback {
    void onTasksReadyToExecute();

    void onShareLogsRequest();
}
