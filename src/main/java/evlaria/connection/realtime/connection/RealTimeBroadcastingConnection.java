/*
 * Adds to the realtime connection a way to emit a named action with variable arguments.
 */
package evlaria.connection.realtime.connection;

/**
 * A realtime connection that can also emit events to the server.
 */
public interface RealTimeBroadcastingConnection extends RealTimeConnection {
    void broadcast(String action, Object... args);
}
