/*
 * Listener interface with a single no-argument callback, run after an endpoint refresh.
 */
package evlaria.account;

/**
 * Told when a refresh of the server endpoints has finished, whether or not they changed.
 */
public interface EndPointChangeListener {
    void onEndpointSaved();
}
