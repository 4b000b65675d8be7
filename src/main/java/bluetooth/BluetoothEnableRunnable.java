/*
 * Logs and then turns Bluetooth back on through the adapter held by the given medic, doing nothing
 * when that adapter is null.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;

import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.bluetooth.BluetoothMedic;

public class BluetoothEnableRunnable implements Runnable {

  public final BluetoothMedic medic;

  public BluetoothEnableRunnable(BluetoothMedic medic) {
    this.medic = medic;
  }

  @Override
  public void run() {
    LogManager.d("BluetoothMedic", "Turning Bluetooth back on.");
    BluetoothAdapter adapter = medic.a;
    if (adapter != null) {
      adapter.enable();
    }
  }


}
