package evlaria.content

import android.os.Looper
import androidx.annotation.WorkerThread
import evlaria.SDKExecutors
import evlaria.connection.http.api.RunsApi
import evlaria.db.RunStorage
import evlaria.logging.BringgLog
import evlaria.models.runs.Run
import evlaria.providers.ShiftStateProvider
import evlaria.util.annotations.Mockable
import java.util.concurrent.ConcurrentHashMap

/**
 * {@link RunDataProvider} is used to manage all the locally cached runs, including memory and storage cache
 */

@Mockable
open class RunDataProvider(private val shiftStateProvider: ShiftStateProvider,
                           private val runStorage: RunStorage,
                           private val runsApi: RunsApi,
                           private val sdkExecutors: SDKExecutors) {

    private val runMemoryCache: ConcurrentHashMap<Long, Run> = ConcurrentHashMap()

    companion object {
        private val syncLock = Object()
        internal const val TAG = "RunDataProvider"
    }

    /** Adds given {@code runs} to in memory cache.
     * {@code runs} should include all or part of the tasks data as well
     */
    private fun addToMemoryCache(runs: Collection<Run>) {
        for (run in runs) {
            BringgLog.info(TAG, "run added, run$run")
            runMemoryCache[run.id] = run
        }
    }

    /**
     * Will block for the request. should not be called from UI thread
     */
    @WorkerThread
    internal fun fetchRunsFromServer(runIds: Collection<Long>, nonExistingRunIds: Collection<Long>) {
        val responseRuns = runsApi.getRunsById(nonExistingRunIds)
        saveRuns(responseRuns)

        //sanity check, all runs should have been fetched by now
        val missingRuns = findNonExistingRunIds(runIds)
        // Runs the server did not return stay missing and are only logged, with no retry here.
        if (!missingRuns.isEmpty()) {
            BringgLog.error(TAG, "runs $missingRuns could not be fetched from the server")
        }
    }

    /**
     * Returns the ids out of the given {@code runIds} that are positive and not found in the memory cache.
     */
    private fun findNonExistingRunIds(runIds: Collection<Long>): Set<Long> {
        val nonFetchedRun = HashSet<Long>(runIds)
        for (runId in runIds) {
            // Ids of zero or below are never looked up anywhere, so they count as present and are
            // not fetched.
            if (runId <= 0 || runMemoryCache[runId] != null) {
                nonFetchedRun.remove(runId)
            }
        }
        return nonFetchedRun
    }


    /**
     * Clear the runs memory and storage cache
     */
    open fun clear() {
        runMemoryCache.clear()
        // Only the storage clear runs on the disk executor, so the memory cache is empty at once
        // while stored runs may be read back until that task has run.
        sdkExecutors.disk().execute {
            runStorage.clearRuns()
        }
    }

    /**
     * @return The current active runs, if exists.
     */
    open fun getActiveRuns(): List<Run> {
        // Identity comparison is enough because run states are enum constants.
        return getRuns().filter { it.state === Run.RunState.ACTIVE }
    }

    /**
     * @param runId
     * @return Will return the run by the given {@code runId}, if it exists cached, else {@code null}.
     *
     */

    open fun getRunById(runId: Long): Run? {
        return runMemoryCache[runId]
    }

    /**
     * Will return all runs that exist in the in memory cache.
     */
    open fun getRuns(): Collection<Run> {
        return runMemoryCache.values
    }

    /**
     * @param runIds Runs to return back
     * @return Will return a map of run id to runs from the given {@code runIds},
     * if any of the run is missing, will return an empty run with that id
     */

    open fun getRunsById(runIds: Collection<Long>): Map<Long, Run> {
        val result = HashMap<Long, Run>(runIds.size)
        for (runId in runIds) {
            // A missing id still gets an entry, a run holding only that id, so callers can index
            // the map by every requested id without a null check.
            val run = getRunById(runId) ?: kotlin.run {
                val emptyRun = Run(runId)
                BringgLog.error(TAG, "requested run [$runId] doesn't exist locally, returning empty run=$emptyRun")
                return@run emptyRun
            }
            result[runId] = run
        }
        return result
    }

    /**
     * Saves the given {@code runs} to the memory cache and to the storage cache.
     */
    @WorkerThread
    open fun saveRuns(runsFromRemote: Collection<Run>) {
        addToMemoryCache(runsFromRemote)
        runStorage.saveRuns(runsFromRemote)
    }

    @WorkerThread
    open fun syncRuns(runIds: Collection<Long>) {
        //can't have runs if not on shift
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "can't sync runs when off-shift")
            return
        }

        // The lock is shared by all instances and makes the memory, database and server lookups
        // one step, so concurrent syncs for the same ids don't both miss the cache and fetch
        // twice.
        synchronized(syncLock) {
            //check in memory runs
            val nonExistingRuns = findNonExistingRunIds(runIds)

            //check in db
            if (!nonExistingRuns.isEmpty()) {
                val runsFromDb = runStorage.getRunsByIds(nonExistingRuns)
                addToMemoryCache(runsFromDb)
                // The check is against the full requested set, not just the database misses, so
                // that only ids still absent after the database load go to the server.
                val stillMissingRuns = findNonExistingRunIds(runIds)
                if (stillMissingRuns.isEmpty()) {
                    return
                }

                //in the worst case scenario, we will need to fetch the runs from the server
                val isRunningOnMainThread = Looper.getMainLooper() == Looper.myLooper()
                if (isRunningOnMainThread) {
                    sdkExecutors.executeNetworkRequest(FetchRunsTask(stillMissingRuns, this@RunDataProvider, runIds))
                } else {
                    fetchRunsFromServer(runIds, stillMissingRuns)
                }
            }
        }

    }

}
