package evlaria.content

/**
 * Fetch runs from the server, blocking the runnable
 */

class FetchRunsTask(private val nonExistingRunIds: Set<Long>, private val provider: RunDataProvider, private val runIds: Collection<Long>) : Runnable {

    /**
     * Runs on a network executor thread, where the blocking fetch is allowed; the sanity check
     * still uses the full requested id set.
     */
    override fun run() {
        provider.fetchRunsFromServer(runIds, nonExistingRunIds)
    }
}
