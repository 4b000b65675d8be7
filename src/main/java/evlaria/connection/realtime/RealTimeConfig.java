/*
 * Holds the tuning values for the realtime socket: compression, connect timeout, reconnect backoff
 * bounds, attempt limit and client implementation. They come from the defaults or from a JSON
 * object in which each missing key falls back to its default. Only compression has a setter.
 */
package evlaria.connection.realtime;

import org.json.JSONObject;

public class RealTimeConfig {

    public static final boolean DEFAULT_COMPRESSION_ENABLED = true;
    /**
     * 20,000 ms.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT_MILLIS = 20 * 1000;
    /**
     * Retry delays start at 2,000 ms and are capped at 60,000 ms.
     */
    public static final long DEFAULT_BASE_DELAY_BETWEEN_RETRIES_MILLIS = 2 * 1000;
    public static final long DEFAULT_MAX_DELAY_BETWEEN_RETRIES_MILLIS = 60 * 1000;
    /**
     * Integer.MAX_VALUE leaves reconnect attempts effectively unbounded.
     */
    public static final int DEFAULT_MAX_RECONNECT_ATTEMPTS = Integer.MAX_VALUE;
    /**
     * Selectors for socketClientType. The custom client is the default.
     */
    public static final int SOCKET_CLIENT_DEFAULT_OKHTTP = 1;
    public static final int SOCKET_CLIENT_CUSTOM = 2;
    public boolean compressionEnabled =  DEFAULT_COMPRESSION_ENABLED;
    public int connectionTimeoutMillis = DEFAULT_CONNECTION_TIMEOUT_MILLIS;
    public long baseDelayBetweenRetriesMillis = DEFAULT_BASE_DELAY_BETWEEN_RETRIES_MILLIS;
    public long maxDelayBetweenRetriesMillis = DEFAULT_MAX_DELAY_BETWEEN_RETRIES_MILLIS;
    public int socketClientType = SOCKET_CLIENT_CUSTOM;
    public int maxReconnectAttempts = DEFAULT_MAX_RECONNECT_ATTEMPTS;

    public RealTimeConfig() {
    }

    /**
     * The opt getters also fall back to the defaults when a value cannot be coerced, for example
     * "compression_enabled":"maybe" gives true.
     */
    public RealTimeConfig(JSONObject jsonObject) {
        compressionEnabled = jsonObject.optBoolean("compression_enabled", DEFAULT_COMPRESSION_ENABLED);
        connectionTimeoutMillis = jsonObject.optInt("connection_timeout", DEFAULT_CONNECTION_TIMEOUT_MILLIS);
        baseDelayBetweenRetriesMillis = jsonObject.optLong("base_delay_between_retries", DEFAULT_BASE_DELAY_BETWEEN_RETRIES_MILLIS);
        maxDelayBetweenRetriesMillis = jsonObject.optLong("max_delay_between_retries", DEFAULT_MAX_DELAY_BETWEEN_RETRIES_MILLIS);
        maxReconnectAttempts = jsonObject.optInt("max_reconnection_attempts", DEFAULT_MAX_RECONNECT_ATTEMPTS);
        socketClientType = jsonObject.optInt("socket_client_type", SOCKET_CLIENT_CUSTOM);
    }

    public long getBaseDelayBetweenRetriesMillis() {
        return baseDelayBetweenRetriesMillis;
    }

    public int getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public long getMaxDelayBetweenRetriesMillis() {
        return maxDelayBetweenRetriesMillis;
    }

    public int getMaxReconnectAttempts() {
        return maxReconnectAttempts;
    }

    public int getSocketClientType() {
        return socketClientType;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }
}
