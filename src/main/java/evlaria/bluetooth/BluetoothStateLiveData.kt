/*
 * LiveData that seeds its value from the default adapter when the first observer becomes active.
 * It then follows state-change broadcasts until the last observer leaves. It registers through the
 * application context, so the receiver is not bound to an Activity.
 */
package evlaria.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData

/**
 * The adapter state (BluetoothAdapter.STATE_*), tracked only while observed; null without an
 * adapter.
 */
class BluetoothStateLiveData(context: Context) : LiveData<Int?>() {

    private val appContext = context.applicationContext

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Falls back to BluetoothAdapter.ERROR when the broadcast lacks the state extra.
            value = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        }
    }

    override fun onActive() {
        // The value is null when the device has no adapter, yet the receiver is still registered.
        value = BluetoothAdapter.getDefaultAdapter()?.state
        appContext.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun onInactive() {
        appContext.unregisterReceiver(receiver)
    }
}
