/*
 * Tracks whether Bluetooth is on or off and reports each settled change through the shared
 * reporting path in DeviceConfiguration. startTracking stores the handler, subscribes to adapter
 * state broadcasts and seeds the state from the adapter, and the receiver then updates the state
 * as broadcasts arrive. Only STATE_ON and STATE_OFF are ever stored, so transitional states never
 * trigger a report. toJson and toString map any other value, including the initial -1, to
 * unavailable.
 */
package evlaria.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public class BluetoothDeviceConfiguration extends DeviceConfiguration {

  /**
   * -1 matches neither STATE_ON nor STATE_OFF, so the first on or off reading always differs from
   * it and is reported.
   */
  public int state = -1;
  public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Starts from the stored state, so an intent without the state-change action leaves the
      // state unchanged and cannot trigger a report.
      int state = BluetoothDeviceConfiguration.this.state;
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
      }
      BringgLog.info("BluetoothDeviceConfiguration", String.valueOf(state));
      // Turning on delivers STATE_TURNING_ON and then STATE_ON; the first fails this test and is
      // dropped, and the second is stored and reported once.
      if ((state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)
          && BluetoothDeviceConfiguration.this.state != state) {
        BluetoothDeviceConfiguration.this.state = state;

        reportIfNeeded();
      }
    }
  };

  public final Context context;

  public BluetoothDeviceConfiguration(Context context, DeviceConfigurationReporterApi reporterApi) {
    super(reporterApi);
    this.context = context;
  }

  @Override
  public void startTracking(@NonNull Handler handler) {
    super.startTracking(handler);

    context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    int state;

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter != null) {
      state = bluetoothAdapter.getState();
    } else {
      // Without an adapter the stored state is reused, so the check below fails and nothing is
      // reported.
      state = this.state;
      BringgLog.error("BluetoothDeviceConfiguration", "startTracking() BluetoothAdapter.getDefaultAdapter() is NULL");
    }

    if ((state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) && this.state != state) {
      this.state = state;

      reportIfNeeded();
    }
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
      case BluetoothAdapter.STATE_ON: {
        stateText = "state_on";
        break;
      }
      case BluetoothAdapter.STATE_OFF: {
        stateText = "state_off";
        break;
      }
      default: {
        stateText = "unavailable";
      }
    }
    json.addProperty("bluetooth_state", stateText);

    json.addProperty("bluetooth", state == BluetoothAdapter.STATE_ON);

    return json;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("bluetooth_state");
    builder.append(":");

    switch (state) {
      case BluetoothAdapter.STATE_ON: {
        builder.append("state_on");
        break;
      }
      case BluetoothAdapter.STATE_OFF: {
        builder.append("state_off");
        break;
      }
      default: {
        builder.append("unavailable");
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
