package evlaria.content.polling

/**
 * Schedules repeated server requests per request type, so each type is started, timed and stopped
 * on its own while others keep running.
 */
interface PollingService {
    /**
     * Method that is called to start scheduled requests
     * @param requestType scheduled request type
     * @param isRegisteredToPushService driver registration in the push service
     */
    fun start(requestType: PollingRequestType, isRegisteredToPushService: Boolean)

    /**
     * Method that stops polling
     * @param requestType type of requests that have to be stopped
     */
    fun stopPolling(requestType: PollingRequestType)

    /**
     * Method that stop polling for all types
     */
    fun stopAll()

    /**
     * Method that calls when request was started
     * @param requestType started request type
     */
    fun onNetworkRequestStarted(requestType: PollingRequestType)

    /**
     * Method that calls when request successfully executed
     * @param requestType executed request type
     */
    fun onNetworkRequestSuccess(requestType: PollingRequestType)

    /**
     * Method that calls when request execution failed
     * @param requestType executed request type
     */
    fun onNetworkRequestFailed(requestType: PollingRequestType)

    /**
     * Method that schedules next delayed request in provided time
     * @param requestType executed request type
     * @param delay delay after which next request should be fired
     */
    fun scheduleDelayedRequest(requestType: PollingRequestType, delay: Long)

    /**
     * Method to check if can fire a request
     * @param requestType request type
     * @return true if can fire new request or false if should wait before fire new request
     */
    fun allowedPolling(requestType: PollingRequestType): Boolean

    /**
     * Method to get time left for polling
     * @param requestType request type for which need to get polling
     * @return time left before next polling should be started
     */
    fun getTimeLeftForGetServerResponse(requestType: PollingRequestType): Long

    /**
     * Method to check if enough time passed from last server response
     * @param requestType request type for which need to get polling
     * @return is enough time passed from last request
     */
    fun enoughTimePassedFromLastServerResponse(requestType: PollingRequestType): Boolean
}
