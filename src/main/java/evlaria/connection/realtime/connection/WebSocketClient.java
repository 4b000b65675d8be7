/*
 * Receives connection lifecycle, event and keep-alive notifications from SocketConnectionManager,
 * and answers whether the url is local and whether connecting is allowed.
 */
package evlaria.connection.realtime.connection;

import androidx.annotation.Nullable;

public interface WebSocketClient {

    void onConnect();

    void onDisconnect();

    void onReconnect();

    void onEvent(String action, Object... args);

    void onNetworkEvent();

    boolean isLocalUrl();

    void onError(@Nullable Throwable error);

    boolean isConnectionAllowed();

    void onKeepAlive();
}
