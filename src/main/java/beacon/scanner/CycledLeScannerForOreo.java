/*
 * Pure pass-through subclass of the Lollipop cycled BLE scanner: it forwards every constructor
 * argument unchanged and adds no behaviour. The API 26 target annotation only affects lint's
 * API-level checks.
 */
package beacon.scanner;

import android.annotation.TargetApi;
import android.content.Context;

import org.altbeacon.beacon.service.scanner.CycledLeScanCallback;
import org.altbeacon.beacon.service.scanner.CycledLeScannerForLollipop;
import org.altbeacon.bluetooth.BluetoothCrashResolver;

@TargetApi(26)
public class CycledLeScannerForOreo extends CycledLeScannerForLollipop {

    public CycledLeScannerForOreo(
            Context context, long scanPeriod, long betweenScanPeriod, boolean backgroundFlag,
            CycledLeScanCallback cycledLeScanCallback, BluetoothCrashResolver crashResolver) {
        super(context, scanPeriod, betweenScanPeriod, backgroundFlag,
                cycledLeScanCallback, crashResolver);
    }
}
