/*
 * Supplies the data a transition report needs: the event names that form report categories, device
 * state (location, charging, battery, network, car Bluetooth, current activity), whether the
 * transition concerns home, and a hook for adding its own parameters to a report builder.
 */
package evlaria.location.reporting;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.reporting.EventReport;

public interface TransitionDataProvider {
  @NonNull
  String getEventName();

  @NonNull
  String getTransitionEventName();

  @Nullable
  Location getLocation();

  @Nullable
  ChargingState getChargingState();

  int getBatteryLevel();

  @Nullable
  NetworkState getNetworkState();

  int getCarBTConnectionState();

  int getCurrentActivity();

  /**
   * When this returns true, TransitionEventReporter leaves the action result parameter out of the
   * report.
   */
  boolean isHomeTransition();

  void addEventParams(@NonNull EventReport.Builder report);
}
