/*
 * Tracks whether the device is parked, driving or in an unknown state, and tells listeners and an
 * optional event reporter when that state changes. Detections arrive through onParkingDetected and
 * onDrivingDetected and go to scheduleParkingState, which starts a handler thread on first use. A
 * parking detection is posted to that handler as a delayed message. A driving detection cancels
 * any pending parking message and is applied at once through handleParkingEvent.
 * handleParkingEvent writes the new state, its start time and durations into the shared
 * ParkingDetectorData, which the Bluetooth and charger callbacks also update.
 */
package evlaria.location.parking_detection;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parking.handler.ParkingDetectorHandler;

import evlaria.bluetooth.CarBTStateChangedListener;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.activityDetection.ParkingDrivingStateListener;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LastUserActivityProvider;
import evlaria.reporting.EventReport;
import evlaria.reporting.EventReporter;
import evlaria.util.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class ParkingDetector implements CarBTStateChangedListener, ParkingActivityProvider, ParkingDrivingStateListener {
    public static final String TAG = "ParkingDetector";
    /**
     * Listeners receive this same instance, so they see its later changes.
     */
    public final ParkingDetectorData parkingDetectorData = new ParkingDetectorData();
    @Nullable
    public ParkingDetectorHandler handler;
    @NonNull
    public final Collection<ParkingStateChangedListener> parkingStateChangedListeners = new HashSet<>();
    /**
     * May be null. In that case state changes still reach listeners, but no event is reported.
     */
    public EventReporter eventReporter;
    @NonNull
    public final ConfigProvider configProvider;
    public final LastLocationProvider lastLocationProvider;
    @NonNull
    public final LastUserActivityProvider lastUserActivityProvider;

    public ParkingDetector(@NonNull final ConfigProvider configProvider,
                           @NonNull final LastLocationProvider lastLocationProvider,
                           @NonNull final LastUserActivityProvider lastUserActivityProvider) {
        this.configProvider = configProvider;
        this.lastLocationProvider = lastLocationProvider;
        this.lastUserActivityProvider = lastUserActivityProvider;
    }

    /**
     * Applies an event only when its state differs from the current one. A repeat of the current
     * state changes nothing and notifies no one.
     */
    public void handleParkingEvent(@NonNull final ParkingEventData parkingEventData) {
        boolean notifyListeners = false;

        if (parkingDetectorData.getCurrentState() != parkingEventData.getState()) {
            final long now = parkingEventData.getEventTimestamp();

            // This is the length of the state being left. For example, parked at 1000 and driving
            // at 61000 store 60000 as lastParkingDuration.
            final long elapsed = now - parkingDetectorData.getCurrentStateStartedTs();

            final String triggeredBy = parkingEventData.getTriggeredBy();

            final ParkingState state = parkingEventData.getState();

            // The first change after construction or reset has a start time of zero, so no
            // duration is recorded for it.
            if (parkingDetectorData.getCurrentStateStartedTs() > 0) {
                if (parkingDetectorData.getCurrentState() == ParkingState.PARKING &&
                        state == ParkingState.NOT_PARKING) {
                    parkingDetectorData.lastParkingDuration = elapsed;
                } else if (parkingDetectorData.getCurrentState() == ParkingState.NOT_PARKING &&
                        state == ParkingState.PARKING) {
                    parkingDetectorData.lastDrivingDuration = elapsed;
                }
            }
            // Leaving UNKNOWN is silent: the first real state is stored but is neither reported
            // nor sent to listeners.
            notifyListeners = parkingDetectorData.getCurrentState() != ParkingState.UNKNOWN;

            parkingDetectorData.currentState = state;
            parkingDetectorData.currentStateStartedTs = now;
            parkingDetectorData.triggeredBy = triggeredBy;
            parkingDetectorData.stateChangeLocation = parkingEventData.getLocation();
            parkingDetectorData.userActivity = parkingEventData.getUserActivity();
            parkingDetectorData.userActivityConfidence = parkingEventData.getUserActivityConfidence();
        }

        if (notifyListeners) {
            final ParkingDetectorData info = parkingDetectorData;

            if (eventReporter != null) {
                // The event is named after the new state.
                EventReport.Builder reportBuilder = new EventReport.Builder(info.getCurrentState().name());

                final String triggeredBy = info.getTriggeredBy();
                if (!TextUtils.isEmpty(triggeredBy)) {
                    reportBuilder.put("Triggered by", triggeredBy);
                }

                reportBuilder.put("User Activity", info.getCurrentActivityName());
                // Confidence is reported as zero while the activity still holds the
                // Integer.MIN_VALUE unset marker.
                reportBuilder.put("User Activity Confidence", info.userActivity == Integer.MIN_VALUE ? 0 : info.userActivityConfidence);
                reportBuilder.put("Charger Connected", info.chargerConnected);
                reportBuilder.put("Headset Connected", info.headsetConnected);
                // Durations go from milliseconds to whole minutes with truncation, so 119999 ms
                // gives 1. Each duration is sent as a number here and again as a string below.
                reportBuilder.put("Last Parking Duration Min.", info.getLastParkingDuration() / 1000L / 60L);
                reportBuilder.put("Last Driving Duration Min.", info.getLastDrivingDuration() / 1000L / 60L);
                reportBuilder.putAsString("Parking Duration Min.", info.getLastParkingDuration() / 1000L / 60L);
                reportBuilder.putAsString("Driving Duration Min.", info.getLastDrivingDuration() / 1000L / 60L);

                eventReporter.report(Collections.singletonList(reportBuilder.build()));
            }

            for (final ParkingStateChangedListener parkingStateChangedListener : parkingStateChangedListeners) {
                parkingStateChangedListener.onParkingActivityStateChanged(info);
            }
        }
    }

    /**
     * Does nothing when the parking detector is disabled in configuration, so no thread is
     * started.
     */
    public final void scheduleParkingState(@NonNull final ParkingState parkingState, @NonNull final String triggeredBy) {
        if (!configProvider.getConfiguration().isParkingDetectorEnabled()) {
            return;
        }

        if (handler == null) {
            final HandlerThread parkingDetectorReportingThread = new HandlerThread("ParkingDetectorReportingThread");
            // The thread must be started before getLooper is called, because getLooper waits for
            // the thread's looper.
            parkingDetectorReportingThread.start();
            handler = new ParkingDetectorHandler(this, parkingDetectorReportingThread.getLooper());
        }

        // Activity and location are captured at detection time, not when a delayed parking message
        // fires.
        final int userActivity = lastUserActivityProvider.getCurrentActivity();
        final int userActivityConfidence = lastUserActivityProvider.getCurrentActivityConfidence();

        final Location lastLocation = lastLocationProvider.getLastLocation();

        final ParkingEventData parkingEventData;
        // delayed event; message code 1 is the pending parking confirmation
        if (ParkingState.PARKING == parkingState) {
            // While a parking message is pending, a repeat detection is ignored, so the original
            // delay is not restarted.
            if (handler.hasMessages(1)) {
                // already sent!!
                return;
            }

            parkingEventData = new ParkingEventData(parkingState, triggeredBy,
                    lastLocation,
                    userActivity, userActivityConfidence);

            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1, parkingEventData),
                    ParkingDetectorHandler.DEFAULT_TIMEOUT_MILLIS);
        } else { // actual report, no need to delay, just update the state.
            // Any state other than PARKING is treated as NOT_PARKING. The pending parking message
            // is cancelled and the change is applied directly on the calling thread.
            parkingEventData = new ParkingEventData(ParkingState.NOT_PARKING, triggeredBy,
                    lastLocation,
                    userActivity, userActivityConfidence);

            handler.removeMessages(1);
            handleParkingEvent(parkingEventData);
        }
    }

    /**
     * Check what the detector thinks we're doing right now.
     */
    @Override
    @NonNull
    public ParkingState getCurrentParkingState() {
        return parkingDetectorData.getCurrentState();
    }

    /**
     * @return the type of the user's current activity.
     */
    @Override
    public int getCurrentUserActivityType() {
        // This reads the activity provider, not the stored snapshot, so it can differ from
        // parkingDetectorData.userActivity.
        return lastUserActivityProvider.getCurrentActivity();
    }

    @Override
    public void onCarBTDeviceConnected(@NonNull final BluetoothDevice device) {
        // A car Bluetooth connection is stored in headsetConnected, which event reports show as
        // Headset Connected.
        parkingDetectorData.headsetConnected = true;
        parkingDetectorData.lastBtCarConnectionChangedTs = System.currentTimeMillis();

        BringgLog.info(TAG, "onCarBTDeviceConnected lastTimeBtCarConnectionChanged:"
                + TimeUtil.getLocalizedDateAndTimeFormat(parkingDetectorData.lastBtCarConnectionChangedTs));
    }

    @Override
    public void onCarBTDeviceDisconnected() {
        // A disconnect does not update lastBtCarConnectionChangedTs, so the log shows the time of
        // the last connect.
        parkingDetectorData.headsetConnected = false;

        BringgLog.info(TAG, "onCarBTDeviceDisconnected lastTimeBtCarConnectionChanged:"
                + TimeUtil.getLocalizedDateAndTimeFormat(parkingDetectorData.lastBtCarConnectionChangedTs));
    }

    public void onChargerConnected() {
        parkingDetectorData.chargerConnected = true;
        parkingDetectorData.lastChargerChangedTs = System.currentTimeMillis();

        BringgLog.info(TAG, "onChargerConnected lastTimeChargerChanged:"
                + TimeUtil.getLocalizedDateAndTimeFormat(parkingDetectorData.lastChargerChangedTs));
    }

    public void onChargerDisconnected() {
        // As with Bluetooth, a disconnect keeps lastChargerChangedTs at the last connect time.
        parkingDetectorData.chargerConnected = false;

        BringgLog.info(TAG, "onChargerDisconnected lastTimeChargerChanged:"
                + TimeUtil.getLocalizedDateAndTimeFormat(parkingDetectorData.lastChargerChangedTs));
    }

    @Override
    public void onDrivingDetected(@NonNull final String triggeredBy) {
        scheduleParkingState(ParkingState.NOT_PARKING, triggeredBy);
    }

    @Override
    public void onParkingDetected(@NonNull final String triggeredBy) {
        scheduleParkingState(ParkingState.PARKING, triggeredBy);
    }

    public void registerParkingStateChangedListener(@NonNull final ParkingStateChangedListener parkingStateChangedListener) {
        parkingStateChangedListeners.add(parkingStateChangedListener);
    }

    /**
     * Returns the data to its constructed state for the fields listed. The charger and headset
     * flags, the state-change location, the confidence and the registered listeners are kept.
     */
    public void reset() {
        parkingDetectorData.currentState = ParkingState.UNKNOWN;
        parkingDetectorData.userActivity = Integer.MIN_VALUE;
        parkingDetectorData.triggeredBy = null;

        parkingDetectorData.lastBtCarConnectionChangedTs = 0;

        parkingDetectorData.lastChargerChangedTs = 0;

        parkingDetectorData.currentStateStartedTs = 0;
        parkingDetectorData.lastParkingDuration = 0;
        parkingDetectorData.lastDrivingDuration = 0;

        parkingDetectorData.closestWaypointId = 0;
        parkingDetectorData.closestWaypointGeofenceEnterTs = 0;

        parkingDetectorData.activeWaypointId = 0;
        parkingDetectorData.activeWaypointGeofenceEnterTs = 0;
    }

    public void setEventReporter(@Nullable final EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public void unRegisterParkingStateChangedListener(@NonNull final ParkingStateChangedListener parkingStateChangedListener) {
        parkingStateChangedListeners.remove(parkingStateChangedListener);
    }

    /**
     * Receives the shared ParkingDetectorData after each reported state change, once for each
     * registered listener.
     */
    public interface ParkingStateChangedListener {
        void onParkingActivityStateChanged(@NonNull final ParkingDetectorData parkingDetectorData);
    }
}
