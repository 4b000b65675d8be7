/*
 * Declares a single callback for pushing a network state update.
 */
package evlaria.connection.interfaces;

import evlaria.connection.enums.StateNetwork;

public interface NetworkStateUpdateable {

    void updateState(StateNetwork state);
}
