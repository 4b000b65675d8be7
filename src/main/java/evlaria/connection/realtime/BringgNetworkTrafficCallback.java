package evlaria.connection.realtime;

import evlaria.NetworkTrafficCallback;
import evlaria.connection.enums.StateNetwork;
import evlaria.connection.interfaces.NetworkStateUpdateable;

/**
 * Wraps another traffic callback and also marks the network online when enough traffic is seen.
 */
public class BringgNetworkTrafficCallback implements NetworkTrafficCallback {

    public final NetworkStateUpdateable stateUpdater;
    public final NetworkTrafficCallback delegate;

    public BringgNetworkTrafficCallback(final NetworkTrafficCallback delegate, final NetworkStateUpdateable stateUpdater) {
        this.stateUpdater = stateUpdater;
        this.delegate = delegate;
    }

    @Override
    public void onNetworkEvents(int events) {
        // A count of 1 is what the realtime connection reports per single network event, and it
        // promotes the state to online as well.
        if (events > 0) {
            // network traffic detected, so the network is probably online
            stateUpdater.updateState(StateNetwork.NETWORK_STATE_ONLINE);
        }

        // The delegate may be null; events are then only used for the state update.
        if (delegate != null) {
            delegate.onNetworkEvents(events);
        }
    }
}
