/*
 * Creates CustomWebSocket instances for OkHttp and starts each one connecting at once. Each socket
 * uses a connection timeout of 20000 by default and compression switched on by default. The
 * setters affect only sockets created after they are called.
 */
package evlaria.connection.realtime.connection;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class CustomWebSocketFactory implements WebSocket.Factory {
    public boolean enableCompression = true;
    public int connectionTimeout = 20000;

    public CustomWebSocketFactory() {

    }

    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    public void setEnableCompression(boolean enableCompression) {
        this.enableCompression = enableCompression;
    }

    public WebSocket newWebSocket(@NonNull Request request, @NonNull WebSocketListener listener) {
        CustomWebSocket customWebSocketImplementation = null;
        try {
            customWebSocketImplementation = new CustomWebSocket(request, listener, connectionTimeout , enableCompression);
            customWebSocketImplementation.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If construction throws IOException, the stack trace is printed and null is returned, so
        // callers must handle a null socket.
        return customWebSocketImplementation;
    }
}
