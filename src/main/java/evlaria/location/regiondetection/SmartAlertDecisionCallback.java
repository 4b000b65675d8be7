/*
 * Receives the results of alert decisions: a cancellation by geofence id, a handled alert with its
 * time and data, or a step to handle.
 */
package evlaria.location.regiondetection;

import androidx.annotation.NonNull;

import evlaria.location.geofence.BringgGeofence;

public interface SmartAlertDecisionCallback {
  void onSmartAlertCanceled(@NonNull String geofenceId);

  void onSmartAlertHandled(@NonNull BringgGeofence bringgGeofence, long smartAlertHandledAt, @NonNull SmartAlertData smartAlertData);

  void onSuspicionToHandle(@NonNull BringgGeofence bringgGeofence, long smartAlertHandledAt, @NonNull StepItem stepItem);
}
