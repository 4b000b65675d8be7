/*
 * Forwards Bluetooth LE scan callbacks to a NativeBeaconDetector. Batched and single results go to
 * handleScanResult, which reports an enter and restarts that beacon's timeout. A failed scan is
 * only logged and leaves the detector's fields untouched.
 */
package app.beacon;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;

import java.util.List;

public class ScanResultCallback extends ScanCallback {

    public ScanResultCallback(NativeBeaconDetector detector) {
        this.detector = detector;
    }

    public final NativeBeaconDetector detector;

    @Override
    public void onBatchScanResults(@Nullable List<ScanResult> results) {
        if (results != null) {
            for (ScanResult result : results) {
                detector.handleScanResult(result);
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        BringgLog.error("NativeDetector", "BLE Scan Failed with code " + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, @Nullable ScanResult result) {
        if (result != null) {
            // A lost-match result reports a leave at once for its extracted id, without waiting
            // for the timeout; results whose id can't be extracted are ignored.
            if (callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST) {
                String beaconId = detector.extractBeaconId(result.getScanRecord());
                if (beaconId != null) {
                    detector.notifyRegionLeave(beaconId);
                }
            } else {
                detector.handleScanResult(result);
            }
        }
    }
}
