/*
 * Stateless endpoint-change listener kept as a single shared instance, whose only effect is an
 * info log each time a refresh finishes.
 */
package endpoints;

import evlaria.account.EndPointChangeListener;
import evlaria.logging.BringgLog;

/**
 * Shared listener for the endpoint refresh made when the SDK is built, before any login: no
 * request waits on it, so it only logs that the endpoints were saved.
 */
public final class ActivityRemoveCanceledListener implements EndPointChangeListener {
    /**
     * The listener holds no fields, so every caller can share this one instance.
     */
    public static final ActivityRemoveCanceledListener INSTANCE = new ActivityRemoveCanceledListener();

    @Override
    public void onEndpointSaved() {
        BringgLog.info("EndpointsFetcher", "endpoints refreshed on start");
    }
}
