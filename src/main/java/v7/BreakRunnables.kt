/*
 * Three single-step writes to the fetcher's storages. Running SyncBreaksRunnable before the
 * ProcessBreakRunnable instances leaves storage holding only the new answer's breaks.
 */
package v7

import evlaria.content.polling.SdkTaskFetcher
import evlaria.models.Break

/**
 * Clears the stored tasks after the server answered with no tasks while none are in memory.
 */
internal class ClearTasksRunnable(private val fetcher: SdkTaskFetcher) : Runnable {
    override fun run() = fetcher.tasksStorage.clearStorage()
}

/**
 * Clears the stored breaks before the breaks of a new server answer are stored.
 */
internal class SyncBreaksRunnable(private val fetcher: SdkTaskFetcher) : Runnable {
    override fun run() = fetcher.breaksStorage.clearBreaks()
}

/**
 * Stores one break from the server answer that has not ended yet.
 */
internal class ProcessBreakRunnable(private val fetcher: SdkTaskFetcher, private val aBreak: Break) : Runnable {
    override fun run() = fetcher.breaksStorage.addBreak(aBreak)
}
