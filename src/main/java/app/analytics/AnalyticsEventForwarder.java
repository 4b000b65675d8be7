/*
 * Listens for measurement events and forwards the ones that pass its filter as a new bundle. The
 * bundle holds the event name, the timestamp and the original params, and goes to
 * onMessageTriggered on the receiver's a field with the code 3.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.internal.zzc;
import com.google.firebase.analytics.connector.internal.zzg;

public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {
  public final zzg receiver;

  public AnalyticsEventForwarder(zzg receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
    // Events with a null origin or the origin "crash" are dropped, as is any name for which
    // zzc.zzk returns false.
    if (origin != null && !origin.equals("crash")
        && zzc.zzk(name)) {
      Bundle event = new Bundle();
      event.putString("name", name);
      event.putLong("timestampInMillis", timestampInMillis);
      event.putBundle("params", params);

      this.receiver.a.onMessageTriggered(3, event);
    }
  }
}
