/*
 * Sends a task failure to one of two targets, chosen by the constructor used. Kind 0 hands the
 * exception and the remote config manager to that manager's static method b. Kind 1 logs the
 * geofence removal error and reports it through the geofence manager's error callback with code 3.
 */
package app.listeners;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.perf.config.RemoteConfigManager;

import evlaria.location.geofence.GeofenceRequestManager;
import evlaria.logging.BringgLog;

import java.util.Objects;

/**
 * Failure listener for the remote config fetch and for removing geofences.
 */
public final class FailureHandler implements OnFailureListener {

  /**
   * onFailure casts target according to kind, so the two must stay paired; only the constructors
   * set them.
   */
  public final int kind; public final Object target;

  public FailureHandler(RemoteConfigManager manager) {
    this.kind = 0;
    this.target = manager;
  }

  @Override public final void onFailure(Exception ex) {
    switch (this.kind) {
    case 0:
      RemoteConfigManager.b((RemoteConfigManager) this.target, ex);
      return;
    default:
      GeofenceRequestManager manager = (GeofenceRequestManager) this.target;
      // A null geofence manager throws here, before anything is logged.
      Objects.requireNonNull(manager);
      BringgLog.error("GeofenceManager",
          "error removing geofences, error=\n" + ex.getMessage());
      manager.errorCallback.onError(3, ex.getMessage());
    }
  }

  public FailureHandler(GeofenceRequestManager manager) {
    this.kind = 1;
    this.target = manager;
  }
}
