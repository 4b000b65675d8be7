/*
 * Registers and unregisters one PowerConnectionReceiver for power-connected and power-disconnected
 * broadcasts, giving each receiver the listener passed at construction. Both methods are
 * synchronized and check the receiver field, so a repeated register or unregister call does
 * nothing.
 */
package evlaria.location.status;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import evlaria.receivers.PowerConnectionReceiver;

public class PowerConnectionBroadcaster {

  public final PowerConnectionReceiver.PowerConnectionListener listener;
  public PowerConnectionReceiver receiver;

  public PowerConnectionBroadcaster(PowerConnectionReceiver.PowerConnectionListener listener) {

    this.listener = listener;
  }

  public synchronized void registerPowerConnectionReceiver(final Context context) {

    if (null != receiver) {
      return;
    }

    // A new receiver is created for each registration, so a register after unregister installs a
    // fresh instance with the same listener.
    receiver = new PowerConnectionReceiver(listener);
    IntentFilter powerConnectionFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
    powerConnectionFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    context.registerReceiver(receiver, powerConnectionFilter);
  }

  public synchronized void unregisterPowerConnectionReceiver(final Context context) {

    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }

}
