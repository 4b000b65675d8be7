/*
 * LiveData of battery state built from ACTION_BATTERY_CHANGED intents. Because the broadcast is
 * sticky, registering for the first active observer both subscribes and returns the current
 * intent, which is parsed at once. Each intent becomes a BatteryState of a percent and a
 * ChargingState. The value is set only when it differs from the current one, so repeated identical
 * broadcasts do not wake observers.
 */
package evlaria.controllers.monitored_objects

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.LiveData

/**
 * Battery level and charging state from the battery broadcasts, received only while observed.
 */
class BatteryLiveData(context: Context) : LiveData<BatteryState>() {

    private val appContext = context.applicationContext

    private val receiver = object : BroadcastReceiver() {
        // A receiver registered without a handler runs on the main thread, so setting value
        // directly inside it is allowed.
        override fun onReceive(context: Context, intent: Intent) = onBatteryChanged(intent)
    }

    override fun onActive() {
        // The battery broadcast is sticky, so registering returns the current state at once.
        appContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let(::onBatteryChanged)
    }

    override fun onInactive() {
        appContext.unregisterReceiver(receiver)
    }

    private fun onBatteryChanged(intent: Intent) {
        // A default of -1 marks a missing extra, and the percent step below maps either missing
        // value to -1.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val chargingState = ChargingState(
            intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
            intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        )
        // An unreadable level stays -1, which is neither low nor high.
        val percent = if (level >= 0 && scale > 0) level * 100 / scale else -1
        // For level 45 and scale 50, the percent is 45 * 100 / 50 = 90; integer division drops
        // fractions, so a level of 1 on a scale of 3 gives 33.
        val newState = BatteryState(percent, chargingState)
        if (newState != value) {
            value = newState
        }
    }
}
