/*
 * Starts a legacy BLE scan for the stored callback when run on a worker thread.
 */
package beacon.scanner;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.WorkerThread;

import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.service.scanner.CycledLeScannerForJellyBeanMr2;

public class LeScanStartRunnable implements Runnable {

    public final BluetoothAdapter adapter;
    public final BluetoothAdapter.LeScanCallback callback;

    public LeScanStartRunnable(CycledLeScannerForJellyBeanMr2 scanner, BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @WorkerThread
    @Override
    public void run() {
        // Any exception thrown by the platform's scan start is logged rather than propagated, so a
        // failure leaves the adapter unscanned but does not kill the executing thread.
        try {
            adapter.startLeScan(callback);
        } catch (Exception e) {
            LogManager.e(e, "CycledLeScannerForJellyBeanMr2", "Internal Android exception in startLeScan()");
        }
    }
}
