/*
 * Pairs with a caller through one ResultReceiver. A Notification in the start intent, read under
 * ShiftService's key, brings this service to the foreground with NOTIFICATION_ID. The same
 * receiver gets RESULT_CODE_STARTED on start and RESULT_CODE_DESTROYED on destroy.
 */
package evlaria.services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ResultReceiver
import evlaria.logging.BringgLog

class SyncNotifierService : Service() {

    private var receiver: ResultReceiver? = null
    override fun onDestroy() {
        BringgLog.info(TAG, "onDestroy() called")
        // Notifies before super.onDestroy(), sending code 1 to the receiver that got code 0 at
        // start.
        receiver?.send(RESULT_CODE_DESTROYED, null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        BringgLog.info(TAG, "onStartCommand() called with: intent = [$intent], flags = [$flags], startId = [$startId]")
        intent?.getParcelableExtra<Notification>(ShiftService.EXTRA_PARAM_NOTIFICATION)?.let {
            startForeground(NOTIFICATION_ID, it)
        }

        // Replaced on each start; a start without this extra leaves it null, so the later destroy
        // sends nothing.
        receiver = intent?.getParcelableExtra(EXTRA_PARAM_RESULT_RECEIVER)
        receiver?.send(RESULT_CODE_STARTED, null)
        return START_NOT_STICKY
    }

    companion object {
        internal const val TAG = "SyncNotifierService"

        internal const val NOTIFICATION_ID = 1001
        const val RESULT_CODE_STARTED = 0
        const val RESULT_CODE_DESTROYED = 1

        const val EXTRA_PARAM_RESULT_RECEIVER = "result receiver"
    }
}
