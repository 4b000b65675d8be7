/*
 * Registers a broadcast receiver for location provider changes. On each change it reads whether
 * the GPS and network providers are enabled and reports both to a single listener, then asks
 * LocationSettingsReporter to check the location settings. register must come before unregister,
 * and both use the given Context to add and remove the same receiver. The static helpers answer
 * the same provider questions on demand without registering anything.
 */
package evlaria.location.status;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;

import evlaria.location.settings.LocationSettingsReporter;

public class LocationProvidersMonitor
    implements LocationProvidersChangeReceiver.OnChangeListener {


  public static boolean isGpsProviderEnabled(Context context) {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // When no LocationManager is available, the provider reads as disabled.
    return (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
  }

  public static boolean isNetworkProviderEnabled(Context context) {

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return (lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
  }


  public interface OnProviderChangedListener {
    void statusChanged(boolean gpsAvailable, boolean networkAvailable);
  }

  /**
   * Non-null only while registered, so it also serves as the registered flag.
   */
  public LocationProvidersChangeReceiver changeReceiver;
  public OnProviderChangedListener listener;
  /**
   * Keeps the network state from the latest change; the GPS state is not stored.
   */
  public boolean networkEnabled;

  @Override
  public void onProviderStatusChanged(Context ctx) {

    if (listener != null) {

      LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
      if (lm != null) {

        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        listener.statusChanged(gpsEnabled, networkEnabled);
      } else {
        Log.e("LPMonitor", "failed to obtain location manager");
      }

    }

    // Runs on every change, even when there is no listener or no LocationManager.
    LocationSettingsReporter.INSTANCE.checkLocationSettings(ctx);
  }

  public void register(@NonNull Context ctx, OnProviderChangedListener listener) {
    // A second register call keeps the first listener and drops the new one.
    if (changeReceiver != null) {
      // already registered
      return;
    }

    this.listener = listener;
    // The monitor itself is the receiver's listener, so each broadcast comes back into
    // onProviderStatusChanged.
    changeReceiver = new LocationProvidersChangeReceiver(this);
    IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    ctx.registerReceiver(changeReceiver, filter);
  }

  public void unregister(@NonNull Context ctx) {
    // Only the receiver is cleared; the listener field stays until a later register replaces it.
    if (changeReceiver != null) {
      ctx.unregisterReceiver(changeReceiver);
      changeReceiver = null;
    }
  }
}
