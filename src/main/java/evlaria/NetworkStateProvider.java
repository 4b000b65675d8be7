package evlaria;

/**
 * Offline and online are queried separately.
 */
public interface NetworkStateProvider {
    /**
     * @return true if the network is offline
     */
    boolean isConnectionStatusOffline();

    /**
     * @return true if the network is online
     */
    boolean isConnectionStatusOnline();
}
