/*
 * Runs a started-only service, since onBind returns null, that reports its lifecycle to callers
 * through ResultReceivers passed as intent extras. When the start intent carries a Notification,
 * the service moves to the foreground. One receiver is signalled as soon as the start is handled.
 * A second receiver is kept and signalled when the service is destroyed.
 */
package evlaria.services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ResultReceiver
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import kotlin.jvm.JvmField

/**
 * Foreground service that notifies result receivers when it is started and when it is destroyed.
 */
class ShiftService : Service() {
    override fun onCreate() {
        super.onCreate()
        BringgLog.info(LogTag.START_SHIFT, "ShiftService: onCreate() called")
    }

    /**
     * Taken from the most recent onStartCommand, so only the receiver from the last start intent
     * hears of destruction.
     */
    private var destroyedReceiver: ResultReceiver? = null
    override fun onDestroy() {
        BringgLog.info(LogTag.END_SHIFT, "ShiftService: onDestroy() called")
        super.onDestroy()
        // Sends code 0 with no data after the framework teardown; when no receiver came with the
        // start intent, nothing is sent.
        destroyedReceiver?.send(0, null)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        BringgLog.info(
            LogTag.START_SHIFT,
            "ShiftService: onStartCommand() called with: intent = [$intent], flags = [$flags], startId = [$startId]"
        )
        // Foreground promotion, with notification id 33, happens only when the intent holds a
        // Notification under the shared key; otherwise the service stays in the background.
        intent?.getParcelableExtra<Notification>(EXTRA_PARAM_NOTIFICATION)?.let {
            startForeground(33, it)
        }
        val receiver = intent?.getParcelableExtra<ResultReceiver>(EXTRA_PARAM_RESULT_RECEIVER_SERVICE_STARTED)
        // Overwritten on every start, so a start without this extra clears the receiver from an
        // earlier start.
        destroyedReceiver = intent?.getParcelableExtra(EXTRA_PARAM_RESULT_RECEIVER_SERVICE_DESTROYED)
        receiver?.send(0, null)
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * SyncNotifierService reads the notification under this same key.
         */
        @JvmField
        val EXTRA_PARAM_NOTIFICATION = "notification"
        const val EXTRA_PARAM_RESULT_RECEIVER_SERVICE_STARTED: String = "result_receiver_started"
        const val EXTRA_PARAM_RESULT_RECEIVER_SERVICE_DESTROYED: String = "result_receiver_destroyed"
    }
}
