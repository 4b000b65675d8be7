/*
 * Reports the driver's travel time to the merchant location while the driver is on shift, has no
 * tasks in the listed statuses and is away from home, repeating a few times on a timer.
 * sendETAToHomeIfNeeded checks these conditions and starts iteration 0. calcAndSendETAToHome reads
 * the merchant and last location, then fetches a distance matrix on the network executor and
 * passes it to sendETAToHome. Each successful send schedules the next iteration on the shared
 * timer, which rechecks every condition plus the iteration limit. cancelNextIterationForCalcETA
 * stops pending rounds by cancelling and dropping the timer.
 */
package evlaria.controllers.eta_to_home

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import evlaria.connection.NetworkBackgroundExecutor
import evlaria.connection.http.api.ETAApi
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.connection.http.models.DistanceMatrix
import evlaria.controllers.LastLocationProvider
import evlaria.location.home.HomeStateProvider
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

@Mockable
internal open class ETAToHomeManager(
        val configProvider: ConfigProvider,
        val taskProvider: TaskProvider,
        val shiftStateProvider: ShiftStateProvider,
        val homeStateManager: HomeStateProvider,
        val lastLocationProvider: LastLocationProvider,
        val api: ETAApi,
        val executor: NetworkBackgroundExecutor
)  : ETAHomeSender {

    /**
     * A cancelled Timer cannot accept new tasks. Cancellation therefore sets this to null, and
     * startTimerForNextETACalculation creates a fresh timer when needed.
     */
    @get:VisibleForTesting
    @set:VisibleForTesting
    var timer: Timer? = Timer()

    /** Calculates the ETA from the last known location to the merchant location
     * and sends it.
     */
    @VisibleForTesting
    open fun calcAndSendETAToHome(iterationCount: Int) {

        val configuration = configProvider.getConfiguration()

        val merchant = configuration.getMerchant()
        if (merchant == null) {
            BringgLog.error(TAG, "merchant is null")
            return
        }

        val merchantLat = merchant.getLat()
        val merchantLng = merchant.getLng()

        val lastLocation = lastLocationProvider.getLastLocation()
        if (lastLocation == null) {
            BringgLog.error(TAG, "last location is null")
            return
        }

        val lat = lastLocation.latitude
        val lng = lastLocation.longitude

        // The coordinates are read on the calling thread. The distance request and the call to
        // sendETAToHome run inside the executor's runnable.
        executor.executeNetworkRequest(Runnable {

            val distanceMatrix = api.calcETAToDestination(lat, lng, merchantLat, merchantLng)
            if (distanceMatrix == null) {
                BringgLog.error(TAG, "failed to obtain distance matrix")
            } else {
                BringgLog.info(TAG, "duration: " + distanceMatrix.duration + "; iteration: " + iterationCount)

                // With MAX_ITERATIONS at 4, only iteration 3 is flagged as the last update.
                sendETAToHome(distanceMatrix, iterationCount == MAX_ITERATIONS - 1, iterationCount)
            }
        })
    }

    override fun cancelNextIterationForCalcETA() {
        timer?.let {
            if (it != null) {
                it.cancel()
            }
        }
        timer = null
    }

    @WorkerThread
    @VisibleForTesting
    open fun sendETAToHome(distanceMatrix: DistanceMatrix, isLastUpdate:Boolean, iterationCount: Int) {

        api.sendETAToHome(
                distanceMatrix.getDuration().toLong(),
                distanceMatrix.getDistance().toLong(),
                distanceMatrix.getJson(),
                isLastUpdate,
                object : ResponseCallback {
                    override fun onSuccess(jsonObject: JSONObject) {

                        // After the first send, the next check waits for the reported duration
                        // times 1000 milliseconds; later rounds wait TIMER_INTERVAL. An error
                        // schedules nothing, which ends the chain.
                        val timeInterval = if (iterationCount == FIRST_ITERATION_COUNT) distanceMatrix.getDuration() * 1000 else TIMER_INTERVAL
                        startTimerForNextETACalculation(iterationCount, timeInterval)
                    }

                    override fun onError(statusCode: Int, responseCode: Int, message: String) {
                        BringgLog.error(TAG, "sendETAToHome: statusCode $statusCode, responseCode: $responseCode, message: $message")
                    }
                })
    }

    override fun sendETAToHomeIfNeeded() {
        if (shouldSendETAToHome()) {
            calcAndSendETAToHome(FIRST_ITERATION_COUNT)
        }
    }

    @VisibleForTesting
    open fun shouldSendETAToHome(): Boolean {

        // The checks run in order and stop at the first one that fails, each logging its reason.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "shouldSendETAToHome: user is off shift")
            return false
        }

        val configuration = configProvider.getConfiguration()
        if (!configuration.isEtaToHomeEnabled()) {
            BringgLog.info(TAG, "shouldSendETAToHome: configuration is disabled")
            return false
        }

        if (homeStateManager.isInAnyHome()) {
            BringgLog.info(TAG, "shouldSendETAToHome: user is not in home")
            return false
        }

        // tasks in active statuses
        val currentTaskCount =
            taskProvider.getTasksByStatus(
                6, 3, 2
            ).size

        if (currentTaskCount > 0) {
            BringgLog.info(TAG, "shouldSendETAToHome: task list is not empty")
            return false
        }

        return true
    }

    @VisibleForTesting
    open fun startTimerForNextETACalculation(iterationCount: Int, delay: Long) {

        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(object : TimerTask() {

            override fun run() {
                // Runs on the timer thread and passes through the iteration-limit check before any
                // new calculation.
                sendETAToHomeIfNeeded(iterationCount + 1)
            }
        }, delay)
    }

    @VisibleForTesting
    open fun sendETAToHomeIfNeeded(iterationCount: Int) {
        if (shouldSendETAToHome(iterationCount)) {
            calcAndSendETAToHome(iterationCount)
        }
    }

    @VisibleForTesting
    open fun shouldSendETAToHome(iterationCount: Int): Boolean {

        // Example: iterations 0 to 3 are sent. The success of iteration 3 schedules iteration 4,
        // which stops here.
        if (iterationCount >= MAX_ITERATIONS) {
            BringgLog.info(TAG, "shouldSendETAToHome: max iterations reached = " + iterationCount)
            return false
        }

        return shouldSendETAToHome()
    }

    companion object {
        const val TAG = "ETAToHomeManager"

        const val FIRST_ITERATION_COUNT = 0
        const val MAX_ITERATIONS = 4
        /**
         * 5 * 1000 * 60 = 300000 milliseconds, the unit Timer.schedule expects for its delay.
         */
        const val TIMER_INTERVAL:Long = 5 * 1000 * 60 /* 5 minutes */
    }

}
