/*
 * Passes a task request's response to the TaskApiManager's general handler, labelled with the
 * request name, with no extra value and no callback.
 */
package app.driver.requests;

import evlaria.connection.http.api.TaskApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class TaskResponseCallback implements HttpResponseCallback {

    /**
     * Every branch makes the same call, so no kind changes the result.
     */
    public final int kind;

    public final TaskApiManager taskManager;
    /**
     * The name the response is reported under.
     */
    public final String requestName;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            // The third ResponseData value and the callback are both null, so only the manager
            // sees the outcome.
            case 0: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 1: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 2: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 3: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 4: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 5: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            default: this.taskManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
        }
    }

    /**
     * Any kind is valid; values outside 0 to 5 fall into the default branch, which does the same.
     */
    public TaskResponseCallback(TaskApiManager taskApiManager, String requestName, int kind) {
        this.kind = kind;
        this.taskManager = taskApiManager;
        this.requestName = requestName;
    }
}
