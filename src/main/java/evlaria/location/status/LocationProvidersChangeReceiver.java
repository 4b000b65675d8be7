/*
 * A broadcast receiver that reacts only to the location-providers-changed action, calling its
 * listener with the context the broadcast was delivered to.
 */
package evlaria.location.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationProvidersChangeReceiver extends BroadcastReceiver {

  public OnChangeListener listener;

  public LocationProvidersChangeReceiver(OnChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Other actions and a null listener are ignored. The action is compared without regard to
    // case, and a null action compares as not equal.
    if (LocationManager.PROVIDERS_CHANGED_ACTION.equalsIgnoreCase(intent.getAction()) &&
        listener != null) listener.onProviderStatusChanged(context);
  }

  public interface OnChangeListener {
    void onProviderStatusChanged(Context ctx);
  }
}
