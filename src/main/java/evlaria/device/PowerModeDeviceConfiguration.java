/*
 * Follows Android's battery-saver mode and reports it as "on", "off" or "unknown". The mode is
 * held in powerState as 1 for on, 2 for off, and -1 before any successful reading. startTracking
 * registers for power-save-mode broadcasts and takes a first reading; both it and the receiver
 * report only when the state actually changes. toJson and toString map the same codes to the same
 * strings, so they must be kept in step.
 */
package evlaria.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public class PowerModeDeviceConfiguration extends DeviceConfiguration {
    /**
     * 1 = power save on, 2 = off, -1 = not yet read; a null reading from getPowerSaveMode leaves
     * it unchanged.
     */
    public int powerState = -1;
    public final Context context;
    public final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty action is logged and dropped; only ACTION_POWER_SAVE_MODE_CHANGED is
            // handled.
            if (TextUtils.isEmpty(intent.getAction())) {
                BringgLog.error(PowerModeDeviceConfiguration.class.getSimpleName(), "onReceive() intent.getAction is empty");
            } else {
                BringgLog.info(PowerModeDeviceConfiguration.class.getSimpleName(), intent.getAction());
                switch (intent.getAction()) {
                    case PowerManager.ACTION_POWER_SAVE_MODE_CHANGED:
                        Boolean isPowerSaveMode = getPowerSaveMode();
                        if (isPowerSaveMode != null) {
                            int newPowerState = isPowerSaveMode ? 1 : 2;
                            // Reports only on a real change, so a repeated broadcast with the same
                            // mode sends nothing.
                            if (powerState != newPowerState) {
                                powerState = newPowerState;
                                reportIfNeeded();
                            }
                        }
                        break;
                }
            }
        }
    };

    public PowerModeDeviceConfiguration(Context context, DeviceConfigurationReporterApi reportHandler) {
        super(reportHandler);
        this.context = context;

    }

    /**
     * Returns null instead of a default when PowerManager is unavailable, so callers can tell
     * "unknown" apart from "off".
     */
    public Boolean getPowerSaveMode() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager == null) {
            BringgLog.error(PowerModeDeviceConfiguration.class.getSimpleName(), "powerManager = null");
            return null;
        }
        return powerManager.isPowerSaveMode();
    }

    @Override
    public void startTracking(@NonNull Handler activeConfigurationHandler) {
        this.handler = activeConfigurationHandler;
        // The receiver is registered before the first reading, so a change right after the read is
        // still delivered.
        context.registerReceiver(powerReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        Boolean isPowerSaveMode = getPowerSaveMode();
        if (isPowerSaveMode == null) {
            return;
        }
        int newPowerState = isPowerSaveMode ? 1 : 2;
        if (powerState != newPowerState) {
            powerState = newPowerState;
            reportIfNeeded();
        }
    }

    @Override
    public void stopTracking() {
        // Unregisters only when isActive is true; the handler is cleared either way.
        if (isActive()) {
            context.unregisterReceiver(powerReceiver);
        }
        handler = null;
    }

    @Override
    public boolean needReport() {
        return true;
    }

    @Override
    public JsonObject toJson() {
        JsonObject jsonPayload = new JsonObject();
        String stringMode;
        // For example, powerState 1 gives {"power_saving_mode":"on"}; -1 or any other value gives
        // "unknown".
        switch (powerState) {
            case 1:
                stringMode = "on";
                break;
            case 2:
                stringMode = "off";
                break;
            default:
                stringMode = "unknown";
                break;
        }
        jsonPayload.addProperty("power_saving_mode", stringMode);
        return jsonPayload;
    }

    @NonNull
    @Override
    public String toString() {
        String stringMode;
        switch (powerState) {
            case 1:
                stringMode = "on";
                break;
            case 2:
                stringMode = "off";
                break;
            default:
                stringMode = "unknown";
                break;
        }
        return "power_saving_mode:" + stringMode;
    }
}
