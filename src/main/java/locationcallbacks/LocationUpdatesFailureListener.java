/*
 * On failure it drops the manager's pending request and logs the error under the manager's tag.
 * The registered request is left as it was, so updates from an earlier successful request are not
 * touched.
 */
package locationcallbacks;

import com.google.android.gms.tasks.OnFailureListener;

import evlaria.location.updates.LocationManager;
import evlaria.logging.BringgLog;

/**
 * Failure listener for a location updates request: clears the pending request so the next call
 * sends it again.
 */
public final class LocationUpdatesFailureListener implements OnFailureListener {

    public final LocationManager manager;

    public LocationUpdatesFailureListener(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        manager.pendingRequest = null;
        BringgLog.error("LocationManager", "location updates request failed, error=" + e.getMessage());
    }
}
