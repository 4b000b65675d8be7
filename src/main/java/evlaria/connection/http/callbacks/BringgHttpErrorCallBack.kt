/*
 * Relays HTTP and API errors to the optional errorCallback on the main thread, and also handles
 * some of them here: connection errors and 401s go to the listener, access-not-allowed triggers a
 * fetch of open tasks, an API error on a "/start" path refreshes the location request, and some
 * 500s are logged as non-fatal. The main-thread relay is queued first, so it runs after the local
 * handling that follows it. taskFetcher is lateinit and must be assigned before onAccessNotAllowed
 * runs.
 */
package evlaria.connection.http.callbacks

import evlaria.ErrorCallback
import evlaria.connection.http.models.WrappedRequest
import evlaria.connection.http.models.WrappedResponse
import evlaria.content.polling.TaskFetcher
import evlaria.location.LocationManagerProvider
import evlaria.logging.BringgLog
import evlaria.models.ResponseData
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import java.io.IOException
import java.net.HttpURLConnection

@Mockable
open class BringgHttpErrorCallBack(
    private val listener: BringgHttpErrorListener,
    private val locationManagerProvider: LocationManagerProvider,
    private val executors: Executors
) : ErrorCallback {

    companion object {
        private const val TAG = "BringgHttpErrorCallBack"
    }

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException, so
     * onAccessNotAllowed depends on it being set first.
     */
    lateinit var taskFetcher: TaskFetcher
    var errorCallback: ErrorCallback? = null

    override fun onAccessNotAllowed(responseData: ResponseData) {
        // reading the open tasks triggers a new fetch
        taskFetcher.getOpenTasks()
        executors.mainThread().execute {
            errorCallback?.onAccessNotAllowed(responseData)
        }
    }

    override fun onApiError(responseData: ResponseData?) {
        executors.mainThread().execute {
            errorCallback?.onApiError(responseData)
        }
        if (responseData == null) {
            BringgLog.error(TAG, "response data is null")
            return
        }
        // getActionResponse keeps only the last path segment with its slash, so a path of
        // "/api/tasks/start" matches "/start".
        when (getActionResponse(responseData)) {
            "/start" -> {
                locationManagerProvider.updateLocationRequest()
                return
            }
            else -> return
        }
    }

    override fun onConnectionError(e: IOException, request: WrappedRequest) {
        executors.mainThread().execute {
            errorCallback?.onConnectionError(e, request)
        }
        listener.onConnectionError(e, request)
    }

    override fun onError(title: String, message: String) {
        executors.mainThread().execute {
            errorCallback?.onError(title, message)
        }
    }

    override fun onHttpError(request: WrappedRequest, errorCode: Int, body: String?, subCode: Int?): Boolean {
        executors.mainThread().execute {
            errorCallback?.onHttpError(request, errorCode, body, subCode)
        }
        val actionFromRequest = getActionFromRequest(request)
        if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            listener.onHttpError401()
        } else if (errorCode == 500 && ((errorCode == 500 && request.retryCount == 0) || isActionReportErrorSingle(actionFromRequest))) {
            reportError(errorCode, "action=$actionFromRequest, request=${request.method} ${request.url}, errorCode=$errorCode")
        }
        // True means the caller may treat the error as recoverable;
        // WrappedResponse.irrecoverableHttpError decides which codes count as irrecoverable.
        return !WrappedResponse.irrecoverableHttpError(errorCode)
    }

    open fun getActionFromRequest(request: WrappedRequest): String = request.url

    open fun isActionReportErrorSingle(action: String): Boolean = action.contains("/driver_alerts")

    open fun reportError(errorCode: Int, action: String) {
        val nonFatalType = errorCode.toString()
        BringgLog.nonFatal(nonFatalType, action, IOException(action))
    }

    open fun getActionResponse(responseData: ResponseData): String {
        val path = responseData.path
        // The path must contain a slash: otherwise lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return path.substring(path.lastIndexOf("/"))
    }
}
