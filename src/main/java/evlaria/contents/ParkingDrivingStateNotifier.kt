/*
 * Decides whether the user is driving or parked from the car hands-free Bluetooth state and from
 * how long the speed has stayed above or below the configured driving threshold. Speed updates go
 * through checkStateOnSpeedChange, which records when the current above-or-below run began and
 * only evaluates once a run has a start time. Detected states are saved in currentAction and
 * forwarded to the registered listeners. The two timestamps and currentAction are shared state
 * that every check reads.
 */
package evlaria.contents

import android.bluetooth.BluetoothDevice
import androidx.annotation.VisibleForTesting
import evlaria.bluetooth.CarBTStateChangedListener
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider
import evlaria.location.activityDetection.ParkingDrivingStateListener
import evlaria.location.speedDetection.UserSpeedProvider
import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable
import java.util.concurrent.CopyOnWriteArraySet

@Mockable
internal open class ParkingDrivingStateNotifier(
    private val carBluetoothProvider: CarHandsFreeConnectionDataProvider,
    val userSpeedProvider: UserSpeedProvider
) : ParkingDrivingStateListener, CarBTStateChangedListener, ParkingDrivingStateNotifierProvider {
    companion object {
        @VisibleForTesting
        const val ACTION_DRIVING_DETECTED = "driving_detected"

        @VisibleForTesting
        const val ACTION_PARKING_DETECTED = "parking_detected"

        @VisibleForTesting
        const val ACTION_UNKNOWN = "unknown"

        @VisibleForTesting
        const val TAG = "ParkingDrivingStateNotifier"

        const val TRIGGERED_BY_CHECK_STATE_BY_SPEED = "checkStateBySpeed"
        const val TRIGGERED_BY_ON_CAR_BT_DEVICE_CONNECTED = "onCarBTDeviceConnected"
        const val TRIGGERED_BY_ON_CAR_BT_DEVICE_DISCONNECTED = "onCarBTDeviceDisconnected"
    }

    /**
     * Start of the current run above driving speed, in wall-clock milliseconds. Zero means no run
     * has started. It is reset to zero when a below-speed run starts.
     */
    @VisibleForTesting
    var lastTimeDrivingSpeedTriggered: Long = 0
        private set

    /**
     * Start of the current run below driving speed. It mirrors the driving timestamp, and each run
     * resets the other timestamp to zero.
     */
    @VisibleForTesting
    var lastTimeParkingSpeedTriggered: Long = 0
        private set

    /**
     * Last detected state. Only onDrivingDetected and onParkingDetected set it, and the isDriving
     * and isParking checks treat it as sticky.
     */
    var currentAction = ACTION_UNKNOWN
    private val parkingDrivingStateListeners = CopyOnWriteArraySet<ParkingDrivingStateListener>()

    /**
     * Driving is checked first, so it wins when both checks would pass. A state already held is
     * detected again and re-notified. If neither check passes, nothing happens.
     */
    override fun checkState(triggeredBy: String) {
        when {
            isDriving() -> onDrivingDetected(triggeredBy)
            isParking() -> onParkingDetected(triggeredBy)
        }
    }

    /**
     * Unlike checkState, this skips a state that is already current, so listeners hear each
     * speed-based change once.
     */
    override fun checkStateBySpeed() {
        when {
            currentAction != ACTION_DRIVING_DETECTED && isUserAboveDrivingSpeed() && drivingSpeedConsistentForEnoughTime() ->
                onDrivingDetected(TRIGGERED_BY_CHECK_STATE_BY_SPEED)
            currentAction != ACTION_PARKING_DETECTED && !isUserAboveDrivingSpeed() && parkingSpeedConsistentForEnoughTime() ->
                onParkingDetected(TRIGGERED_BY_CHECK_STATE_BY_SPEED)
        }
    }

    /**
     * Example with a 3000 ms driving minimum: the speed first exceeds the threshold at t=1000,
     * which records 1000 and returns. A later sample above the threshold at t=4500 gives 3500 ≥
     * 3000, so driving is detected.
     */
    override fun checkStateOnSpeedChange() {
        if (isUserAboveDrivingSpeed()) {
            if (lastTimeDrivingSpeedTriggered == 0L) {
                lastTimeDrivingSpeedTriggered = System.currentTimeMillis()
                lastTimeParkingSpeedTriggered = 0
                return
            }
        } else {
            if (lastTimeParkingSpeedTriggered == 0L) {
                lastTimeParkingSpeedTriggered = System.currentTimeMillis()
                lastTimeDrivingSpeedTriggered = 0
                return
            }
        }
        checkStateBySpeed()
    }

    /**
     * When the timestamp is zero, the difference is the whole epoch time, so this check passes at
     * once.
     */
    @VisibleForTesting
    fun drivingSpeedConsistentForEnoughTime() = System.currentTimeMillis() - lastTimeDrivingSpeedTriggered >=
        userSpeedProvider.activityDetectionConfig.minTimeBeforeMustDetectDrivingInMillis

    override fun isDriving(): Boolean {
        val bluetoothState = carBluetoothProvider.carBTConnectionState
        val speedAboveDrivingForEnoughTime = isUserSpeedAboveDrivingSpeedForEnoughTime()

        BringgLog.info(TAG, "currentAction = $currentAction, bluetoothState = $bluetoothState, " +
            "isUserSpeedAboveDrivingSpeedForEnoughTime = $speedAboveDrivingForEnoughTime")
        // state 1: car hands-free device connected
        return bluetoothState == 1 || (bluetoothState != 2 && currentAction == ACTION_DRIVING_DETECTED) ||
            speedAboveDrivingForEnoughTime
    }

    override fun isParking(): Boolean {
        val bluetoothState = carBluetoothProvider.carBTConnectionState
        val speedBelowDrivingForEnoughTime = isUserSpeedBelowDrivingSpeedForEnoughTime()

        BringgLog.info(TAG, "currentAction = $currentAction, bluetoothState = $bluetoothState, " +
            "speedBelowDriving = $speedBelowDrivingForEnoughTime")
        // state 2: car hands-free device disconnected
        return bluetoothState == 2 || currentAction == ACTION_PARKING_DETECTED || speedBelowDrivingForEnoughTime
    }

    fun isUserAboveDrivingSpeed() = userSpeedProvider.userSpeed.meterPerSecondSpeed >=
        userSpeedProvider.activityDetectionConfig.minDrivingSpeed

    /**
     * The time checks only apply to the side of the threshold the current speed is on.
     */
    fun isUserSpeedAboveDrivingSpeedForEnoughTime() = isUserAboveDrivingSpeed() &&
        drivingSpeedConsistentForEnoughTime()

    fun isUserSpeedBelowDrivingSpeedForEnoughTime() = !isUserAboveDrivingSpeed() &&
        parkingSpeedConsistentForEnoughTime()

    @VisibleForTesting
    fun notifyDrivingDetected(triggeredBy: String) {
        // CopyOnWriteArraySet iterates over a snapshot, so listeners may register or unregister
        // during a notification.
        parkingDrivingStateListeners.forEach {
            it.onDrivingDetected(triggeredBy)
        }
    }

    @VisibleForTesting
    fun notifyParkingDetected(triggeredBy: String) {
        parkingDrivingStateListeners.forEach {
            it.onParkingDetected(triggeredBy)
        }
    }

    /**
     * Bluetooth events notify listeners directly and leave currentAction unchanged.
     */
    override fun onCarBTDeviceConnected(bluetoothDevice: BluetoothDevice) {
        notifyDrivingDetected(TRIGGERED_BY_ON_CAR_BT_DEVICE_CONNECTED)
    }

    override fun onCarBTDeviceDisconnected() {
        notifyParkingDetected(TRIGGERED_BY_ON_CAR_BT_DEVICE_DISCONNECTED)
    }

    override fun onDrivingDetected(triggeredBy: String) {
        currentAction = ACTION_DRIVING_DETECTED
        notifyDrivingDetected(triggeredBy)
    }

    override fun onParkingDetected(triggeredBy: String) {
        currentAction = ACTION_PARKING_DETECTED
        notifyParkingDetected(triggeredBy)
    }

    @VisibleForTesting
    fun parkingSpeedConsistentForEnoughTime() = System.currentTimeMillis() - lastTimeParkingSpeedTriggered >=
        userSpeedProvider.activityDetectionConfig.minTimeBeforeMustDetectParkingInMillis

    /**
     * Adding a listener that is already registered has no effect.
     */
    override fun registerParkingListener(listener: ParkingDrivingStateListener) {
        parkingDrivingStateListeners.add(listener)
    }

    override fun unRegisterParkingListener(listener: ParkingDrivingStateListener) {
        parkingDrivingStateListeners.remove(listener)
    }
}
