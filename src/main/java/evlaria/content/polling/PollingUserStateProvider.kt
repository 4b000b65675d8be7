package evlaria.content.polling

/**
 * Interface that is used in polling and that provides some data about driver
 */
interface PollingUserStateProvider {
    /**
     * Method that is used to provide shift state of the driver
     * @return is driver on shift
     */
    val isOnShift: Boolean

    /**
     * Method that returns last time when any event was received
     * @return last event time
     */
    val lastEventTime: Long

    /**
     * Method returns battery state (is battery low or not)
     * @return true if battery low, false otherwise
     */
    val isLowBattery: Boolean

    /**
     * Method to get current connection status
     * @return Connection status
     */
    val isConnectionStatusOnline: Boolean

    /**
     * Method returns authenticated state
     * @return current authenticated state
     */
    val isAuthenticated: Boolean

    /**
     * Method that returns if driver is subscribed or not
     * @return is driver subscribed
     */
    val isSubscribed: Boolean
}
