/*
 * Sends a task success to one of two targets: kind 0 passes the result as a Boolean to the remote
 * config manager's static method a, and kind 1 ignores the result and clears the geofences.
 */
package app.listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.perf.config.RemoteConfigManager;

import evlaria.location.geofence.GeofenceRequestManager;

/**
 * Success listener for the remote config fetch and for removing geofences.
 */
public final class SuccessHandler implements OnSuccessListener {

  public final int kind; public final Object target;

  public SuccessHandler(RemoteConfigManager manager) {
    this.kind = 0;
    this.target = manager;
  }

  @Override public final void onSuccess(Object result) {
    switch (this.kind) {
    case 0:
      // The cast throws ClassCastException if the task yields anything other than a Boolean; a
      // null result passes through.
      RemoteConfigManager.a((RemoteConfigManager) this.target, (Boolean) result);
      return;
    default:
      ((GeofenceRequestManager) this.target).clearGeofences();
    }
  }

  public SuccessHandler(GeofenceRequestManager manager) {
    this.kind = 1;
    this.target = manager;
  }
}
