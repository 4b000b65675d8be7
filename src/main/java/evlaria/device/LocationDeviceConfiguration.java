/*
 * Tracks the device location mode and reports it through DeviceConfiguration when it changes. On
 * location provider changes, the receiver re-reads the secure LOCATION_MODE setting instead of
 * using the intent's contents, and startTracking seeds the state the same way. toJson reports the
 * mode name and a gps flag.
 */
package evlaria.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public class LocationDeviceConfiguration extends DeviceConfiguration {

  /**
   * -1 matches no location mode, so it renders as unknown, and the first read always differs from
   * it and is reported.
   */
  public int state = -1;
  public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      int locationMode = getLocationMode();
      setState(locationMode);
    }
  };

  public final Context context;

  public LocationDeviceConfiguration(Context context, DeviceConfigurationReporterApi reporterApi) {
    super(reporterApi);
    this.context = context;
  }

  public int getLocationMode() {
    // If the setting cannot be read, the mode falls back to off, so it is reported as mode_off
    // rather than unknown.
    int locationMode = Settings.Secure.LOCATION_MODE_OFF;

    try {
      locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
    } catch (Settings.SettingNotFoundException e) {
      BringgLog.error("LocationDeviceConfiguration", "getLocationMode() error:" + e.getMessage());
    }

    return locationMode;
  }

  public void setState(int state) {
    if (this.state != state) {
      this.state = state;

      reportIfNeeded();
    }
  }

  @Override
  public void startTracking(@NonNull Handler handler) {
    super.startTracking(handler);

    context.registerReceiver(stateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    setState(getLocationMode());
  }

  @Override
  public void stopTracking() {
    context.unregisterReceiver(stateReceiver);

    super.stopTracking();
  }

  @Override
  public JsonObject toJson() {
    JsonObject json = new JsonObject();

    json.addProperty("location_services", modeToName(state));
    // gps is true only in high-accuracy mode; sensors-only, battery-saving and off all give false.
    json.addProperty("gps", state == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

    return json;
  }

  @Override
  public String toString() {
    return "location_services" + ":" + modeToName(state);
  }

  public final String modeToName(int mode) {
    // Any value not matched below, including the initial -1, stays unknown.
    String modeName = UNKNOWN;
    switch (mode) {
      case Settings.Secure.LOCATION_MODE_OFF: {
        modeName = "mode_off";
        break;
      }
      case Settings.Secure.LOCATION_MODE_SENSORS_ONLY: {
        modeName = "sensors_only";
        break;
      }
      case Settings.Secure.LOCATION_MODE_BATTERY_SAVING: {
        modeName = "battery_saving";
        break;
      }
      case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY: {
        modeName = "high_accuracy";
        break;
      }
    }
    return modeName;
  }

  @Override
  public boolean needReport() {
    return true;
  }
}
