/*
 * Reacts to home-region transitions: arriving home fetches tasks when the configuration allows
 * pending-task data. Leaving home notifies an optional listener that callers set after
 * construction.
 */
package evlaria.controllers

import evlaria.listeners.OnLeftHomeListener
import evlaria.location.home.HomeStateChangedListener
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskFetcherProvider

internal class HomeStateEventCallback(
        private val configProvider: ConfigProvider,
        private val taskFetcherProvider: TaskFetcherProvider
) : HomeStateChangedListener {

    var onLeftHomeListener: OnLeftHomeListener? = null

    override fun onGotHome() {
        if (configProvider.getConfiguration().allowGettingPendingTasksData()) {
            // A null fetcher leads to a warning log instead of a fetch; the configuration check
            // runs on every arrival.
            taskFetcherProvider.taskFetcher?.retrieveTasksIfAllowed() ?: BringgLog.warn(TAG, "can't fetch tasks on got home, taskFetcher was not set")
        }
    }

    override fun onLeftHome() {
        // Without a listener the event is dropped with a warning.
        onLeftHomeListener?.onUserLeftHome() ?: BringgLog.warn(TAG, "can't notify left home, onUserLeftHomeListener was not set")
    }

    companion object {
        private const val TAG = "HomeRegionEventCallback"
    }
}
