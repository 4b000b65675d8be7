/*
 * Adapts a neovisionaries WebSocket to OkHttp's WebSocket interface, so code written for OkHttp
 * sockets drives a socket from the other library. The constructor creates the underlying socket
 * through the factory from WebSocketFactoryProvider using the given timeout. It wires the OkHttp
 * listener in through WebSocketListenerAdapter and adds per-message deflate when asked. connect()
 * then starts the handshake without blocking. close() and cancel() set closeRequested before
 * checking whether the socket is open.
 */
package evlaria.connection.realtime.connection;

import androidx.annotation.NonNull;

import java.io.IOException;

import websocket.WebSocketListenerAdapter;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class CustomWebSocket implements WebSocket {
    public Request request;
    public com.neovisionaries.ws.client.WebSocket nvSocket;
    /**
     * Set by close() and cancel(); a socket whose connect completes after that is disconnected
     * at once.
     */
    public volatile boolean closeRequested;

    /**
     * Only creates the socket, which does not connect until connect() is called; createSocket may
     * throw IOException.
     */
    public CustomWebSocket(Request request, WebSocketListener listener, int timeout , boolean enableCompression) throws IOException {
        this.request = request;
        this.nvSocket =
                WebSocketFactoryProvider.getNVWebSocketFactory()
                .setConnectionTimeout(timeout)
                .createSocket(request.url().uri());
        this.nvSocket.addListener(new WebSocketListenerAdapter(this,listener));

        if (enableCompression) {
            this.nvSocket.addExtension("permessage-deflate");
        }
    }

    // Builds a successful HTTP/1.1 response for the given socket's request.
    public static Response.Builder createResponseBuilder(CustomWebSocket socket) {
        return new Response.Builder().request(socket.request()).protocol(Protocol.HTTP_1_1).message("OK").code(200);
    }

    public Request request() {
        return request;
    }

    /**
     * Returns false when the socket is not open; one still connecting is closed when its connect
     * completes.
     */
    public boolean close(int code, String reason) {
        closeRequested = true;
        if (nvSocket.isOpen()) {
            // With auto flush off, queued frames are flushed first so they go out before the close
            // frame.
            if (!nvSocket.isAutoFlush()) {
                nvSocket.flush();
            }

            nvSocket.disconnect(code, reason);
            return true;
        }

        return false;
    }

    public boolean send(@NonNull String text) {
        // Returns true without checking whether the socket is open.
        nvSocket.sendText(text);
        return true;
    }

    public boolean send(@NonNull ByteString bytes) {
        nvSocket.sendBinary(bytes.toByteArray());
        return true;
    }

    public long queueSize() {
        // Always 0, since pending frames in the underlying socket are not counted.
        return 0;
    }

    public void cancel() {
        closeRequested = true;
        // Unlike close, cancel uses the library's default close code and reason and does not flush
        // first.
        if(nvSocket.isOpen()) {
            nvSocket.disconnect();
        }
    }

    public void connect() {
        // Returns before the handshake finishes.
        nvSocket.connectAsynchronously();
    }
}
