/*
 * Groups the individual device configurations under one worker thread and a periodic tick. start
 * creates a HandlerThread and passes its handler to every child, so all child reports run on that
 * thread; it also schedules LooperThread to tick the timer controller every 300 seconds. Children
 * may be added only while stopped. stopTracking stops and drops all of them and quits the thread,
 * so a later start needs them added again.
 */
package evlaria.device;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConfigurationChangedTracker extends DeviceConfiguration {

  /**
   * Copy-on-write lets needReport and toJson iterate while children are added or cleared, without
   * a ConcurrentModificationException.
   */
  public final CopyOnWriteArrayList<DeviceConfiguration> configurations = new CopyOnWriteArrayList<>();
  public LooperThread               looperThread;

  public DeviceConfigurationChangedTracker(@NonNull DeviceConfigurationReporterApi reporterApi, TimerCollectionsListenersController timerController) {
    super(reporterApi);

    looperThread = new LooperThread(timerController);
  }

  public void addDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
    if (isActive()) {
      throw new RuntimeException("cannot add DeviceConfiguration after start");
    }
    configurations.add(deviceConfiguration);
  }

  @Override
  public boolean needReport() {
    for (DeviceConfiguration configuration : configurations) {
      if (configuration.needReport()) {
        return true;
      }
    }
    return false;
  }

  public void start() {
    if (isActive()) {
      BringgLog.error("DeviceConfigurationChangedTracker", "call start when already started");
      return;
    }

    HandlerThread handlerThread = new HandlerThread(DeviceConfigurationChangedTracker.class.getName());
    handlerThread.start();
    startTracking(new Handler(handlerThread.getLooper()));
  }

  @Override
  public void startTracking(@NonNull Handler handler) {
    super.startTracking(handler);
    for (DeviceConfiguration configuration : configurations) {
      configuration.startTracking(handler);
    }

    looperThread.handler = handler;
    looperThread.tickCount = 0;
    looperThread.intervalSec = 300;
    // The first tick fires after 300 x 1000 = 300000 ms, and LooperThread then reposts itself with
    // the same interval.
    handler.postDelayed(looperThread, (long)looperThread.intervalSec * (long)LooperThread.ONE_SEC_IN_MS);
  }

  public void stop() {
    if (!isActive()) {
      BringgLog.error("DeviceConfigurationChangedTracker", "call stop when already stoped");
      return;
    }

    stopTracking();
  }

  @Override
  public void stopTracking() {
    for (DeviceConfiguration configuration : configurations) {
      configuration.stopTracking();
    }
    configurations.clear();

    if (looperThread.handler != null) {
      // Removing the pending tick and then quitting the looper ends the HandlerThread created in
      // start.
      looperThread.handler.removeCallbacks(looperThread);
    }
    handler.getLooper().quit();
    handler = null;
  }

  @Override
  public JsonObject toJson() {
    JsonObject object = new JsonObject();
    JsonArray array = new JsonArray();
    for (DeviceConfiguration configuration : configurations) {
      array.add(configuration.toJson());
    }
    object.add("DEVICE_CONFIGURATION", array);
    return object;
  }

}
