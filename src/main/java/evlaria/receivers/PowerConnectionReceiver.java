/*
 * Android broadcast receiver that passes power-connection broadcasts to the listener given at
 * construction. An ACTION_POWER_CONNECTED intent calls onChargerConnected, and every other intent
 * delivered to it calls onChargerDisconnected.
 */
package evlaria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class PowerConnectionReceiver extends BroadcastReceiver {

    public static final String PREF_STARTED_CHARGING_AT = "started charging at";
    public static final String PREF_STOPPED_CHARGING_AT = "stopped charging at";

    public final PowerConnectionListener listener;

    public PowerConnectionReceiver(@NonNull PowerConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isCharging = intent.getAction().equals(Intent.ACTION_POWER_CONNECTED);

        // A disconnect always means not charging
        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            isCharging = false;
        }

        if (isCharging) {
            listener.onChargerConnected();
        } else {
            // Reached for ACTION_POWER_DISCONNECTED and also for any other action this receiver
            // gets, since only ACTION_POWER_CONNECTED sets the flag.
            listener.onChargerDisconnected();
        }
    }

    public interface PowerConnectionListener {
        void onChargerConnected();
        void onChargerDisconnected();
    }
}
