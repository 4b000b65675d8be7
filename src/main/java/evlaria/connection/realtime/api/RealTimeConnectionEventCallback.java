/*
 * Callbacks for the four connection lifecycle changes: connected, subscribed, disconnected and
 * reconnected.
 */
package evlaria.connection.realtime.api;

public interface RealTimeConnectionEventCallback {
    void onRealTimeConnected();

    void onRealTimeSubscribed();

    void onRealTimeDisconnected();

    void onRealTimeReconnected();
}
