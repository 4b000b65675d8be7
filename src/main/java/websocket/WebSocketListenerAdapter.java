package websocket;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import evlaria.connection.realtime.connection.CustomWebSocket;

import java.util.List;
import java.util.Map;

import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Passes the events of a nv-websocket-client socket on to an OkHttp listener, with the wrapping
 * CustomWebSocket as the socket.
 */
public class WebSocketListenerAdapter extends WebSocketAdapter {
    public final CustomWebSocket socket;
    public final WebSocketListener listener;

    public WebSocketListenerAdapter(CustomWebSocket socket, WebSocketListener listener) {
        this.socket = socket;
        this.listener = listener;
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        // A close asked for while connecting is done now, and the socket is not reported open.
        if (socket.closeRequested) {
            websocket.disconnect();
            return;
        }
        listener.onOpen(socket, CustomWebSocket.createResponseBuilder(socket).build());
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {
        listener.onMessage(socket, text);
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        listener.onMessage(socket, ByteString.of(binary));
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        listener.onFailure(socket, exception, null);
    }

    /**
     * The close frame of the side that closed gives the code and reason; without one the close
     * counts as normal (1000).
     */
    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) {
        WebSocketFrame frame = closedByServer ? serverCloseFrame : clientCloseFrame;
        listener.onClosed(socket, frame != null ? frame.getCloseCode() : 1000,
                frame != null && frame.getCloseReason() != null ? frame.getCloseReason() : "");
    }
}
