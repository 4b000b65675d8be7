/*
 * Watches whether a shift is active and, while it is, follows the Bluetooth adapter state. Each
 * STATE_ON or STATE_OFF change queues a BluetoothStateReportTask on the network executor, with
 * true for on and false for off. When the shift ends, the state observer is removed. On a device
 * with neither classic nor LE Bluetooth, one false report is queued instead of subscribing.
 */
package evlaria.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.bluetooth.BluetoothStateReportTask
import app.bluetooth.Function1Observer
import evlaria.connection.http.api.HomeApi
import evlaria.content.polling.PollingUserStateProvider
import evlaria.logging.BringgLog
import evlaria.util.Executors

/**
 * Listener for bluetooth state changes, reporting them to the backend
 */
class BluetoothStateReporter(context: Context, isShiftActive: LiveData<Boolean>,
                             @JvmField val userStateProvider: PollingUserStateProvider, @JvmField val homeApi: HomeApi,
                             private val executors: Executors) {

    @JvmField val logTag = "BluetoothStateReporter"

    private val bluetoothStateLiveData = BluetoothStateLiveData(context)
    private val hasBLEFeature = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    private val hasBluetoothFeature = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)

    /**
     * Intermediate states such as turning on or turning off, and null, match no branch and send no
     * report.
     */
    private val bluetoothStateObserver: Observer<Int?> = Observer { state ->
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                BringgLog.info(logTag, "bluetooth is on")
                executors.network().execute(BluetoothStateReportTask(this, true))
            }
            BluetoothAdapter.STATE_OFF -> {
                BringgLog.info(logTag, "bluetooth is off")
                executors.network().execute(BluetoothStateReportTask(this, false))
            }
        }
    }

    init {
        // observeForever has no lifecycle owner, so this subscription stays for as long as the
        // LiveData holds it; this class never removes it.
        isShiftActive.observeForever(Function1Observer(::onShiftStatus))
    }

    private fun onShiftStatus(shiftActive: Boolean) {
        if (shiftActive) {
            BringgLog.info(logTag, "hasBluetoothFeature=$hasBluetoothFeature, hasBLEFeature=$hasBLEFeature")
            if (hasBluetoothFeature || hasBLEFeature) {
                bluetoothStateLiveData.observeForever(bluetoothStateObserver)
            } else {
                //state is off
                executors.network().execute(BluetoothStateReportTask(this, false))
            }
        } else {
            // Removing an observer that was never added does nothing, so a shift ending on a
            // device without Bluetooth is handled.
            bluetoothStateLiveData.removeObserver(bluetoothStateObserver)
        }
    }
}
