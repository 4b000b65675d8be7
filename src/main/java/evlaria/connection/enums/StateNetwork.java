package evlaria.connection.enums;

/**
 * the class represent the state of the network
 */

public enum StateNetwork {
	/**
	 * Only these four states exist; a switch over them needs no default branch beyond these.
	 */
	NETWORK_STATE_UNKNOWN, NETWORK_STATE_ONLINE, NETWORK_STATE_OFFLINE, NETWORK_STATE_BAD_CONNECTION
}
