/*
 * Only logs the failure. The manager's registered and pending requests are left unchanged, so the
 * manager still holds the old request after a failed removal.
 */
package locationcallbacks;

import com.google.android.gms.tasks.OnFailureListener;

import evlaria.logging.BringgLog;

/**
 * Failure listener for removing location updates; it holds no state, so one instance serves all.
 */
public final class RemoveUpdatesFailureHandler implements OnFailureListener {

    public static final RemoveUpdatesFailureHandler INSTANCE = new RemoveUpdatesFailureHandler();

    @Override
    public void onFailure(Exception e) {
        BringgLog.error("LocationManager", "error removing location updates, error=" + e.getMessage());
    }
}
