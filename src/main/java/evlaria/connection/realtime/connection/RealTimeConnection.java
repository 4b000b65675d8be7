/*
 * Controls a real-time connection to a settable URL: connecting, disconnecting, reconnecting, and
 * querying its state and active transport.
 */
package evlaria.connection.realtime.connection;

public interface RealTimeConnection {

    void setUrl(String url);

    String getUrl();

    void connect();

    void disconnect();

    void reconnect();

    boolean isConnected();

    boolean isConnecting();

    /**
     * Retrieve active transport description.
     */
    String getTransport();
}
