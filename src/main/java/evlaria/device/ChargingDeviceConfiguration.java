/*
 * Tracks whether the device is on external power and reports changes through DeviceConfiguration.
 * State 1 means charging, 2 means unplugged and -1 means not yet known; setState is the only
 * writer in this class and reports only when the value actually changes. startTracking listens for
 * power connect and disconnect broadcasts, then seeds the state from the sticky battery-status
 * intent.
 */
package evlaria.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public class ChargingDeviceConfiguration extends DeviceConfiguration {

  public int state = -1;
  public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Connect maps to 1 and disconnect to 2; any other action changes nothing but is still
      // logged below.
      if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
        setState(1);
      } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
        setState(2);
      }

      String action = intent.getAction();
      if (action != null) {
        BringgLog.info("ChargingDeviceConfiguration", action);
      } else {
        BringgLog.info("ChargingDeviceConfiguration", "action = null");
      }
    }
  };

  public final Context context;

  public ChargingDeviceConfiguration(Context context, DeviceConfigurationReporterApi reporterApi) {
    super(reporterApi);
    this.context = context;
  }

  /**
   * Repeated values are ignored, so a disconnect broadcast arriving after the initial read has
   * already set 2 produces no second report.
   */
  public void setState(int state) {
    if (this.state != state) {
      this.state = state;

      reportIfNeeded();
    }
  }

  @Override
  public void startTracking(@NonNull Handler handler) {
    super.startTracking(handler);

    IntentFilter disconnectedFilter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
    context.registerReceiver(stateReceiver, disconnectedFilter);

    IntentFilter connectedFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
    context.registerReceiver(stateReceiver, connectedFilter);

    // Sticky broadcast: read the current battery status without a receiver
    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // With no battery status the state stays -1, and no report is made until a power broadcast
    // arrives.
    if (batteryStatus == null) {
      BringgLog.error("ChargingDeviceConfiguration", "ACTION_BATTERY_CHANGED registerReceiver return null");
      return;
    }
    int charge = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    // A full battery still on power counts as charging; discharging, not charging, unknown or a
    // missing extra (-1) all map to unplugged.
    boolean isCharging = charge == BatteryManager.BATTERY_STATUS_CHARGING || charge == BatteryManager.BATTERY_STATUS_FULL;

    setState(isCharging ? 1 : 2);
  }

  @Override
  public void stopTracking() {
    context.unregisterReceiver(stateReceiver);

    super.stopTracking();
  }

  @Override
  public JsonObject toJson() {
    JsonObject json = new JsonObject();

    String stateText;
    switch (state) {
      case 1: {
        stateText = "charging";
        break;
      }
      case 2: {
        stateText = "unplugged";
        break;
      }
      // The callers in this class pass only 1 or 2, so this case is reached only before the first
      // state is set.
      default: {
        stateText = UNKNOWN;
      }
    }
    json.addProperty("battery_mode", stateText);

    return json;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("battery_mode");
    builder.append(":");

    switch (state) {
      case 1: {
        builder.append("charging");
        break;
      }
      case 2: {
        builder.append("unplugged");
        break;
      }
      default: {
        builder.append(UNKNOWN);
        break;
      }
    }

    return builder.toString();
  }

  @Override
  public boolean needReport() {
    return true;
  }
}
