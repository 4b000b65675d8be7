/*
 * Detects registered beacons with the platform Bluetooth LE scanner. connect builds scan settings
 * from the configured modes plus one filter per registered UUID, and starts a scan whose results
 * reach ScanResultCallback. Each sighting goes through handleScanResult, which reports an enter
 * and re-arms a per-beacon message 5 on TimeoutHandler; if that message fires with no newer
 * sighting, TimeoutHandler reports a leave. disconnect cancels all pending timeouts and stops the
 * scan. The scanning flag, kept apart from connected, records whether a scan was started and so
 * needs stopping.
 */
package app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;
import evlaria.location.beacon.BeaconUtil;
import evlaria.location.beacon.NativeBeaconDetectorParams;
import evlaria.location.beacon.ScanFilterUtils;
import evlaria.logging.BringgLog;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Identifier;

@RequiresApi(api = Build.VERSION_CODES.O)
public class NativeBeaconDetector extends BeaconDetector {

    /**
     * Ten seconds, i.e. 10000 ms, reported as this detector's exit period.
     */
    public static final long SCAN_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    /**
     * scanMode and matchMode are handed unchanged to ScanSettings.Builder in connect.
     */
    public final int scanMode;
    public final int matchMode;

    @NonNull
    public final ScanCallback scanCallback;
    @NonNull
    public final TimeoutHandler timeoutHandler;

    public boolean connected;
    public boolean scanning;

    public NativeBeaconDetector(@NonNull Context context,
                                @NonNull Collection<String> registeredBeaconIds,
                                @NonNull DetectorListener listener,
                                @NonNull NativeBeaconDetectorParams params) {

        super(context, registeredBeaconIds, listener, params.getDisplayName(), params.getRegionExitPeriodSeconds());
        this.scanMode = params.getScanMode();
        this.matchMode = params.getMatchMode();
        scanCallback = new ScanResultCallback(this);
        timeoutHandler = new TimeoutHandler(this);
    }

    public NativeBeaconDetector(@NonNull Context context,
                                @NonNull Collection<String> registeredBeaconIds,
                                @NonNull DetectorListener listener,
                                int regionExitPeriodSeconds,
                                int scanMode,
                                int matchMode) {

        super(context, registeredBeaconIds, listener, "NativeDetector", regionExitPeriodSeconds);
        this.scanMode = scanMode;
        this.matchMode = matchMode;
        scanCallback = new ScanResultCallback(this);
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public long getExitPeriodMillis() {
        return SCAN_TIMEOUT_MS;
    }

    @Override
    public void connect() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter returns without calling notifyConnectionState, leaving
        // connected false.
        if (bluetoothAdapter == null) {
            BringgLog.warn("NativeDetector", "bluetooth adapter not found");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            BringgLog.warn("NativeDetector", "bluetooth adapter not enabled");
            return;
        }

        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setMatchMode(matchMode);
        builder.setScanMode(scanMode);
        // Every matching advertisement is delivered, so handleScanResult keeps pushing each
        // beacon's timeout forward while the beacon is heard.
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        ScanSettings scanSettings = builder.build();

        LinkedList<ScanFilter> scanFilters = new LinkedList<>();
        // Ids that UUID.fromString rejects, and any other failure while building a filter, are
        // logged and skipped.
        for (String beaconId : registeredBeaconIds) {
            try {
                scanFilters.add(ScanFilterUtils.getScanFilter(UUID.fromString(beaconId)));
            } catch (Throwable e) {
                BringgLog.error("NativeBeaconScanFilter", "Error parsing beaconId [" + beaconId + "]");
            }
        }
        // Returning here keeps an empty filter list away from startScan, where it would match
        // every advertisement. The error is logged only when ids were given but none of them
        // parsed.
        if (scanFilters.isEmpty()) {
            if (!registeredBeaconIds.isEmpty()) {
                BringgLog.error("NativeDetector", "scan filters list is empty, " + Arrays.toString(registeredBeaconIds.toArray()));
            }
            return;
        }

        // Set before the scan starts so that disconnect will call stopScan.
        scanning = true;
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
        // Pushes any results the scanner has already batched to the callback right away.
        bluetoothLeScanner.flushPendingScanResults(scanCallback);
        connected = true;
        notifyConnectionState();
    }

    @Override
    public void disconnect() {
        connected = false;
        // With no object argument, this removes the pending exit timeout of every beacon, so no
        // leave fires after disconnect.
        timeoutHandler.removeMessages(5);
        if (scanning) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(scanCallback);
                }
            }
            scanning = false;
        }
        notifyConnectionState();
    }

    public void handleScanResult(@Nullable ScanResult result) {
        if (result == null) {
            return;
        }
        // Results with no scan record or no extractable id are dropped without an enter.
        @Nullable String beaconId = extractBeaconId(result.getScanRecord());
        if (beaconId == null) {
            return;
        }
        // Restart the exit timeout for this beacon
        Handler handler = timeoutHandler;
        // The base-class field priority is used as a delay in seconds; for example, priority 10
        // schedules the timeout 10000 ms ahead.
        int delaySeconds = priority;
        // Handler.removeMessages compares the object by identity. Interning gives every sighting
        // of an id the same String instance as the one in the pending message, so the old timeout
        // really is removed.
        beaconId = beaconId.intern();
        handler.removeMessages(5, beaconId);
        handler.sendMessageDelayed(handler.obtainMessage(5, beaconId), delaySeconds * 1000);
        // BeaconUtil computes the distance from the advertised transmit power and the received
        // RSSI.
        notifyRegionEnter(beaconId, BeaconUtil.calculateDistance(result.getTxPower(), result.getRssi()));
    }

    @Nullable
    public String extractBeaconId(@Nullable ScanRecord scanRecord) {
        if (scanRecord == null) {
            BringgLog.error("NativeDetector", "got scan result with null scanRecord");
            return null;
        }
        byte[] deviceBytes = scanRecord.getBytes();
        // Reads the 16 bytes from offset 9 up to offset 25 of the raw advertisement in big-endian
        // order and formats them as a UUID string, matching the form of the registered ids.
        final Identifier identifier = Identifier.fromBytes(deviceBytes, 9, 25, false);
        String beaconId = identifier.toUuid().toString();
        if (beaconId == null) {
            BringgLog.error("NativeDetector", "beaconId extraction error, scanRecord=" + scanRecord.toString());
            return null;
        }
        return beaconId;
    }

    @NonNull
    @Override
    public BeaconDetectionApi getDetectionApi() {
        return BeaconDetectionApi.NATIVE;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
