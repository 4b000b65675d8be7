/*
 * Binds socket.io sockets to StubServer sessions. "user connect" looks the token up through
 * userOf, keeps the uid on the socket and joins the room user:<uid>, which send targets. A socket
 * without a uid gets no subscribe answer and its reports are dropped. Reports from bound sockets
 * go to onDriverEvent.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.Map;
import java.util.Objects;

/**
 * Stands in for the realtime server: a socket.io endpoint (netty-socketio) on 127.0.0.1 that takes
 * the driver's "user connect" (checked against the session tokens), "subscribe as mobile employee",
 * "location update", battery reports and the "b" keep-alive, and pushes the server's events to the
 * driver's sockets.
 */
final class Realtime {
    /** Reads event payloads back into maps with long numbers, so ids stay integral on the wire. */
    static final Gson MAPS = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final SocketIOServer io;

    Realtime(int port, StubServer server) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        io.addEventListener("user connect", Map.class, (client, data, ack) -> {
            Long uid = server.userOf(data == null ? null : String.valueOf(data.get("auth_token")));
            if (uid == null) {
                client.disconnect();
                return;
            }
            client.set("uid", uid);
            client.joinRoom("user:" + uid);
            client.sendEvent("connect success", Map.of("success", true));
        });
        io.addEventListener("subscribe as mobile employee", Map.class, (client, data, ack) -> {
            if (client.has("uid")) client.sendEvent("subscribe success", Map.of("success", true));
        });
        io.addEventListener("b", Map.class, (client, data, ack) ->
                client.sendEvent("b", Map.of("success", client.has("uid"), "keepalive_id", data == null ? 0 : Objects.requireNonNullElse(data.get("keepalive_id"), 0))));
        for (String event : new String[]{"location update", "high battery", "low battery"}) {
            io.addEventListener(event, Map.class, (client, data, ack) -> {
                if (client.has("uid")) server.onDriverEvent(client.get("uid"), event, MAPS.toJsonTree(data == null ? Map.of() : data).getAsJsonObject());
            });
        }
        io.start();
    }

    void send(long uid, String event, JsonObject payload) {
        io.getRoomOperations("user:" + uid).sendEvent(event, map(payload));
    }

    void broadcast(String event, JsonObject payload) {
        io.getBroadcastOperations().sendEvent(event, map(payload));
    }

    static Map<?, ?> map(JsonObject payload) {
        return MAPS.fromJson(payload, Map.class);
    }

    void stop() {
        io.stop();
    }
}
