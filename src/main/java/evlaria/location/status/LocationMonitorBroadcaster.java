/*
 * Starts and stops watching location provider changes and passes the GPS state to a
 * UserStatusUpdater. A LocationProvidersMonitor is created on the first registration and dropped
 * on unregistration. Both methods are synchronized, so they cannot interleave on the monitor
 * field.
 */
package evlaria.location.status;

import android.content.Context;

import evlaria.controllers.UserStatusUpdater;
import evlaria.logging.BringgLog;

public class LocationMonitorBroadcaster {

  private static final String TAG = "LocationMonitorBroadcaster";

  public final UserStatusUpdater userStatusUpdater;
  public LocationProvidersMonitor locationProvidersMonitor;

  @SuppressWarnings("unused")
  public LocationMonitorBroadcaster(final UserStatusUpdater userStatusUpdater) {
    this.userStatusUpdater = userStatusUpdater;
  }

  public synchronized void registerGpsStatusChanges(Context ctx) {
    // An existing monitor is reused. Its register returns early while it is still registered, so
    // the new listener below is then ignored.
    if (locationProvidersMonitor == null) {
      locationProvidersMonitor = new LocationProvidersMonitor();
    }

    BringgLog.debug(TAG, "register for location provider status");

    locationProvidersMonitor.register(ctx, new LocationProvidersMonitor.OnProviderChangedListener() {
      @Override
      public void statusChanged(final boolean gpsAvailable, final boolean networkAvailable) {

        BringgLog.info(TAG, "gpsEnabled = " + gpsAvailable + ", networkEnabled = " + networkAvailable);

        // Only the GPS flag is passed on; the network flag is only logged.
        userStatusUpdater.updateGPSConfiguration(gpsAvailable);

      }
    });
  }

  public synchronized void unregisterGpsStatusChanges(Context ctx) {
    if (locationProvidersMonitor != null) {
      BringgLog.debug(TAG, "unregister from location provider status");
      locationProvidersMonitor.unregister(ctx);
      // Cleared so that the next registration creates a fresh monitor and installs a new listener.
      locationProvidersMonitor = null;
    }
  }
}
