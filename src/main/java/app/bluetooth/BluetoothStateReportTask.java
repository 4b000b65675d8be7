/*
 * Runnable that sends one Bluetooth on or off state to the home API with the default trigger and
 * logs whether that call succeeded.
 */
package app.bluetooth;

import evlaria.bluetooth.BluetoothStateReporter;
import evlaria.logging.BringgLog;
import evlaria.models.BluetoothTrigger;

public final class BluetoothStateReportTask implements Runnable {
  public final BluetoothStateReporter reporter;
  public final boolean state;

  public BluetoothStateReportTask(BluetoothStateReporter reporter, boolean state) {
    this.reporter = reporter;
    this.state = state;
  }

  @Override public void run() {
    // Reports nothing, and logs nothing, unless the user is both authenticated and on shift.
    if (reporter.userStateProvider.isAuthenticated() && reporter.userStateProvider.isOnShift()) {
      if (reporter.homeApi.updateBluetoothState(state, BluetoothTrigger.DEFAULT)) {
        BringgLog.Companion.debug(reporter.logTag, "BT state reported successfully, state = " + state);
      } else {
        BringgLog.Companion.debug(reporter.logTag, "Failed to report BT state, state = " + state);
      }
    }
  }
}
