/*
 * Reacts to a failed add on the manager it was given. It lists the ids, clears them, logs the
 * failure, and then notifies the error callback, in that order.
 */
package geofencelisteners;

import com.google.android.gms.tasks.OnFailureListener;

import evlaria.location.geofence.GeofenceRequestManager;

/**
 * Failure listener for adding geofences: none of the requested set is monitored, so the map is
 * cleared and the next request adds them again.
 */
public final class AddGeofencesFailureListener implements OnFailureListener {

    /** Error code of a failed add; a failed removal reports 3. */
    public static final int ERROR_ADD_GEOFENCES = 2;

    public final GeofenceRequestManager manager;

    public AddGeofencesFailureListener(GeofenceRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception ex) {
        // Read before clearGeofences, since clearing would leave no ids to list in the report.
        String ids = manager.printCurrentGeofenceIds();
        manager.clearGeofences();
        manager.reportError(ex, "error adding geofences " + ids + ", error=" + ex.getMessage());
        // ex.getMessage() may be null and is passed on as is.
        manager.errorCallback.onError(ERROR_ADD_GEOFENCES, ex.getMessage());
    }
}
