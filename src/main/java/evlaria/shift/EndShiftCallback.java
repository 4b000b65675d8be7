package evlaria.shift;

/**
 * Callback for a client end shift request, which completes in two stages.
 */
public interface EndShiftCallback {
    /**
     * set if server returns error code that indicates an irrecoverable HTTP error
     */
    int ERROR_CODE_IRRECOVERABLE_HTTP_ERROR = -1;
    /**
     * server response failure codes for end shift
     */
    int RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED = 7;
    int RESULT_CODE_ACTIONS_NOT_DISPLAYED = 8;
    /**
     * Negative like the HTTP error code, yet a result code rather than a server response.
     */
    int RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED = -3;

    /**
     * initial stage backend api call, failed
     */
    void onEndShiftFailure(int errorCode);

    /**
     * backend api call successfully executed, but need to wait for event of shift ended from server
     */
    void onEndShiftRetryLater();

    /**
     * shift ended event received from server
     */
    void onEndShiftSuccess();
}
