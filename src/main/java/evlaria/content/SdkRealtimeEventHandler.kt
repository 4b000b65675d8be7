package evlaria.content

import evlaria.connection.realtime.api.RealTimeEventCallback

/**
 * An SDK oriented callback for realtime events; the handled events need no action here.
 */

class SdkRealtimeEventHandler : RealTimeEventCallback {
    /**
     * Invoked when tasks are ready to execute; nothing to do here.
     */
    override fun onTasksReadyToExecute() {
    }

    /**
     * Invoked on a request to share logs; nothing to do here.
     */
    override fun onShareLogsRequest() {
    }
}
