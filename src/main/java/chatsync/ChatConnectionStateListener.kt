/*
 * Drives one self-rescheduling Runnable on a Handler bound to the given looper. Every entry point
 * removes pending posts before acting, so at most one polling chain is queued at a time.
 */
package chatsync

import android.os.Handler
import android.os.Looper
import evlaria.chat.managers.ChatConversationDataProvider
import evlaria.content.polling.PollingUserStateProvider
import java.util.concurrent.TimeUnit

/**
 * Keeps chat conversations fresh while the realtime connection is down: on disconnect it polls the
 * server for new conversations on its own looper, while the driver is on shift; on connect it syncs
 * once and stops polling, since events arrive through the connection again.
 */
internal class ChatConnectionStateListener(
    private val conversationsProvider: ChatConversationDataProvider,
    private val pollingUserStateProvider: PollingUserStateProvider,
    looper: Looper,
) {
    private val handler = Handler(looper)

    private val poll = object : Runnable {
        override fun run() {
            if (pollingUserStateProvider.isOnShift) {
                conversationsProvider.fetchNewConversationsFromServer()
            }
            // Reschedules even when off shift, so polling resumes on its own once a shift starts,
            // without another disconnect.
            handler.postDelayed(this, POLLING_INTERVAL_MS)
        }
    }

    fun onConnected() {
        stopPolling()
        conversationsProvider.fetchNewConversationsFromServer()
    }

    fun onDisconnected() {
        stopPolling()
        // Uses post rather than postDelayed, so the first check runs at once. Later checks follow
        // at the one-minute interval.
        handler.post(poll)
    }

    fun stopPolling() {
        handler.removeCallbacks(poll)
    }

    companion object {
        private val POLLING_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    }
}
