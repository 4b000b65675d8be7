/*
 * Receives socket.io engine connection events: named events with raw arguments, connect,
 * disconnect, reconnect outcomes, transport changes and keep-alives.
 */
package evlaria.connection.realtime.connection;

import androidx.annotation.Nullable;

import io.socket.engineio.client.Transport;

public interface IOCallback {
    void on(String event, Object... args);

    void onConnect();

    void onDisconnect();

    void onReconnect();

    void onReconnectFailed(@Nullable Exception e);

    void onTransport(Transport transport);

    void onKeepAlive();
}
