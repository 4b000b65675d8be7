/*
 * Reports beacon region events that arrive as broadcasts instead of scanning itself. connect
 * registers the receiver for the enter and exit actions on the application context, and disconnect
 * unregisters it. The receiver reads the beacon_id and distance extras and hands an enter or a
 * leave to the base class. The exit period is zero, both here and as passed to the superclass.
 */
package app.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;

import java.util.Collection;

public class IntentDetector extends BeaconDetector {

    public boolean connected;

    public IntentDetector(@NonNull Context context,
                          @NonNull Collection<String> registeredBeaconIds,
                          @NonNull DetectorListener listener) {
        super(context, registeredBeaconIds, listener, "intent", 0);
    }

    @Override
    public void connect() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_enter_beacon_region");
        intentFilter.addAction("action_exit_beacon_region");
        // connected is set unconditionally after registering; no broadcast has to arrive first.
        applicationContext.registerReceiver(receiver, intentFilter);
        connected = true;
        notifyConnectionState();
    }

    @Override
    public void disconnect() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so disconnect must only follow connect.
        applicationContext.unregisterReceiver(receiver);
        connected = false;
        notifyConnectionState();
    }

    @NonNull
    @Override
    public BeaconDetectionApi getDetectionApi() {
        return BeaconDetectionApi.INTENT;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public long getExitPeriodMillis() {
        return 0;
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @Nullable Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            String beaconId = intent.getStringExtra("beacon_id");
            // A missing or empty id is reported as "unknown" rather than dropped.
            if (TextUtils.isEmpty(beaconId)) {
                beaconId = "unknown";
            }

            if ("action_enter_beacon_region".equals(action)) {
                // Without a distance extra, the enter carries -1.0.
                float distance = intent.getFloatExtra("distance", -1.0F);
                notifyRegionEnter(beaconId, (double) distance);

            } else if ("action_exit_beacon_region".equals(action)) {
                notifyRegionLeave(beaconId);
            }
            // Result data is set for every broadcast, including other actions, but the sender sees
            // it only for an ordered broadcast.
            setResultData("beacon event handled, beaconId=" + beaconId);
        }
    };
}
