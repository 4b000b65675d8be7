/*
 * Passes a task request's response to the TaskApiManager's general handler with the request name
 * and the timestamp given at construction, and no callback.
 */
package app.driver.requests;

import evlaria.connection.http.api.TaskApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class TaskTimedResponseCallback implements HttpResponseCallback {

    public final int kind;

    public final TaskApiManager taskManager;
    public final String requestName;
    /**
     * Sent as the extra ResponseData value; the long is boxed for that argument.
     */
    public final long timestamp;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            // All six branches, default included, make this identical call, so the kind has no
            // effect on the result.
            case 0: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            case 1: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            case 2: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            case 3: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            case 4: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            default: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
        }
    }

    /**
     * Any kind is valid; kinds above 4 use the default branch, which does the same.
     */
    public TaskTimedResponseCallback(TaskApiManager taskApiManager, String requestName, long timestamp, int kind) {
        this.kind = kind;
        this.taskManager = taskApiManager;
        this.requestName = requestName;
        this.timestamp = timestamp;
    }
}
