/*
 * Base for tracked device settings: startTracking stores the handler, and its presence marks the
 * configuration active; subclasses call reportIfNeeded when their state changes. Reports are
 * posted to that handler and go to the reporter API only if the configuration is still active and
 * needReport agrees.
 */
package evlaria.device;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public abstract class DeviceConfiguration {

  public static final String UNKNOWN = "unknown";

  public Handler handler;

  public final DeviceConfigurationReporterApi reporterApi;

  public long lastReport;

  public DeviceConfiguration(@NonNull DeviceConfigurationReporterApi reporterApi) {
    this.reporterApi = reporterApi;
  }

  public abstract boolean needReport();

  public abstract JsonObject toJson();

  /**
   * Must follow startTracking, because the handler is null before it; the isActive check drops
   * reports posted just before stopTracking.
   */
  public void reportIfNeeded() {
    // Report on the tracking handler's thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isActive() && needReport()) {
          reportNow();
        }
      }
    });
  }

  @WorkerThread
  public void reportNow() {
    lastReport = System.currentTimeMillis();

    BringgLog.info("DeviceConfiguration", "reportDeviceConfiguration:" + DeviceConfiguration.this);

    reporterApi.reportDeviceConfiguration(DeviceConfiguration.this);
  }

  public boolean isActive() {
    return handler != null;
  }

  public void startTracking(@NonNull Handler handler) {
    this.handler = handler;
  }

  public void stopTracking() {
    handler = null;
  }

}
