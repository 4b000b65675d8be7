/*
 * Routes each named real-time event and its optional JSON payload to one of four listeners held in
 * final fields. Most events go to the SDK callback; share logs goes to the event callback, shift
 * ended to the shift listener and route optimization results to the route optimization listener.
 * onEvent tests the names in one if-else chain, so only the first matching branch runs. Most
 * branches also need a non-null payload; without one they fall through to the final branch, which
 * logs the event as unhandled. Ready to execute is the only event sent to two listeners.
 */
package evlaria.connection.realtime.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.models.CancellationReason;
import evlaria.models.tasks.Task;
import evlaria.shift.ShiftEventsListener;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;

import org.json.JSONObject;

public class RealTimeEventDispatcher {

    @NonNull
    public final RealTimeEventCallback eventCallback;
    @NonNull public final RealTimeEventCallbackSdk sdkCallback;
    @NonNull public final ShiftEventsListener shiftEventsListener;
    @NonNull public final RouteOptimizationResponseListener routeOptimizationListener;

    public RealTimeEventDispatcher(@NonNull RealTimeEventCallback eventCallback,
                                   @NonNull RealTimeEventCallbackSdk sdkCallback,
                                   @NonNull ShiftEventsListener shiftEventsListener,
                                   @NonNull RouteOptimizationResponseListener routeOptimizationListener) {
        this.shiftEventsListener = shiftEventsListener;
        this.eventCallback = eventCallback;
        this.sdkCallback = sdkCallback;
        this.routeOptimizationListener = routeOptimizationListener;
    }

    /**
     * The payload is never read for configuration updated, share logs or ready to execute, so
     * those events fire even when response is null.
     */
    public void onEvent(@NonNull String event, @Nullable JSONObject response) {
        // Here we just call the events listener.
        BringgLog.info("RTEventDispatch", "got realtime event=" + event);

        if (RealTimeAPI.EVENT_CONFIGURATION_UPDATED.equals(event)) {
            sdkCallback.onConfigUpdated();
        } else if (RealTimeAPI.EVENT_NEW_TASK.equals(event) && response != null) { // Single Task arrived realtime
            // The new-task event is dropped with no callback whenever Task.isGroupLeaderIdEmpty
            // returns false for the payload.
            if(!Task.isGroupLeaderIdEmpty(response)) return;
            sdkCallback.onNewTask(response);
        } else if (RealTimeAPI.EVENT_NEW_TASK_TO_GRAB.equals(event) && response != null) {
            sdkCallback.onNewTaskToGrab(response);
        } else if (RealTimeAPI.EVENT_TASK_UPDATE.equals(event) && response != null) {
            sdkCallback.onTaskUpdate(response);
        } else if (RealTimeAPI.EVENT_TASK_REMOVED.equals(event) && response != null) {
            // optLong yields 0 when task_id is absent or not numeric, so onTaskRemoved then
            // receives 0 rather than an error.
            long taskId = response.optLong("task_id");
            sdkCallback.onTaskRemoved(taskId);
        } else if (RealTimeAPI.EVENT_WAY_POINT_ADDED.equals(event) && response != null) {
            sdkCallback.onWayPointAdded(response);
        } else if (RealTimeAPI.EVENT_WAY_POINT_UPDATED.equals(event) && response != null) {
            sdkCallback.onWayPointUpdated(response);
        } else if (RealTimeAPI.EVENT_SHARE_LOGS.equals(event)) {
            eventCallback.onShareLogsRequest();
        } else if (RealTimeAPI.EVENT_NEW_NOTE.equals(event) && response != null) {
            sdkCallback.onNewNote(response);
        } else if (RealTimeAPI.EVENT_REFRESH_TASK.equals(event) && response != null) {
            // As with task removed, a missing task_id reaches the callback as 0.
            sdkCallback.onRefreshTaskRequest(response.optLong("task_id"));
        } else if (RealTimeAPI.EVENT_EMPLOYEE_ANNOUNCEMENT.equals(event) && response != null) {
            // send_date stays empty when the key holds JSON null.
            String dateStr = "";
            if (!response.isNull("send_date")) {
                dateStr = response.optString("send_date");
            }
            // Any date shorter than five characters, the empty one included, ends the event with
            // no message.
            if (dateStr.length() < 5) {
                return;
            }

            long timeAfterConversion;
            // A date containing Z is parsed by getTimeFromServerDateString; any other date goes to
            // the full Z format parser.
            if (dateStr.contains("Z")) {
                timeAfterConversion = TimeUtil.getTimeFromServerDateString(dateStr);
            } else {
                timeAfterConversion = TimeUtil.getTimeFromServerDateStringUsingFullZFormat(dateStr);
            }

            // Only a positive parsed time produces onNewMessage, so a result of 0 or below drops
            // the announcement. A missing id is passed as -1.
            if (timeAfterConversion > 0) {
                sdkCallback.onNewMessage(
                        response.optLong("id", -1),
                        response.optString("from_user"),
                        response.optString("message"),
                        timeAfterConversion
                );
            }
        }else if(RealTimeAPI.EVENT_WAYPOINT_VIEWED.equals(event) && response != null) {
            // Both ids default to 0 through optLong when absent.
            sdkCallback.onWayPointViewed(response.optLong("task_id"),response.optLong("id"));
        } else if(RealTimeAPI.EVENT_SHIFT_ENDED.equals(event) && response != null) {
            final String deviceId = response.optString("device_id");
            // optString turns a JSON null device_id into the text "null", and this comparison maps
            // that back to an empty string. A missing key already yields an empty string.
            final String notNullDeviceId = JSONObject.NULL.toString().equals(deviceId) ? "" : deviceId;
            shiftEventsListener.onShiftEndedFromRemote(response.optLong("shift_id"),notNullDeviceId);
        } else if (RealTimeAPI.EVENT_READY_TO_EXECUTE.equals(event)) {
            // Both callbacks are told, the SDK callback first.
            sdkCallback.onTasksReadyToExecute();
            eventCallback.onTasksReadyToExecute();
        } else if (RealTimeAPI.EVENT_MASS_REMOVE.equals(event) && response != null) {
            // Mass remove needs a data object holding a task_ids array. If either is missing, an
            // error is logged and no callback runs.
            final JSONObject data = response.optJSONObject("data");
            if (data == null) {
                BringgLog.error("mass remove event", "missing data argument");
                return;
            }

            if (data.optJSONArray("task_ids") == null) {
                BringgLog.error("mass remove event", "missing task ids");
                return;
            }

            // cancellation_reason is optional; when it is absent the callback gets a null reason.
            JSONObject cancellationReasonJsonObject = data.optJSONObject("cancellation_reason");
            CancellationReason cancellationReason = cancellationReasonJsonObject == null ? null
                    : new CancellationReason(cancellationReasonJsonObject);

            // task_ids is read a second time here, and the check above guarantees it is non-null
            // when handed to the converter.
            sdkCallback.onMassRemoveTasks(Utils.convertJsonArrayToLongArray(data.optJSONArray("task_ids")), cancellationReason);
        } else if (RealTimeAPI.EVENT_ROUTE_OPTIMIZATION_COMPLETED.equals(event) && response != null) {
            // notify potential waiter for result
            routeOptimizationListener.onRouteOptimizationResult(response);
        } else if (RealTimeAPI.EVENT_TASK_DONE.equals(event) && response != null) {
            // ignored
        } else if (RealTimeAPI.EVENT_CUSTOMER_UPDATE.equals(event) && response != null) {
            // ignored
        } else if (RealTimeAPI.EVENT_NEW_BROADCASTED_TASK.equals(event) && response != null) {
            sdkCallback.onNewBroadcastedTask(response);
        } else if (RealTimeAPI.EVENT_RUN_UPDATED.equals(event) && response != null) {
            sdkCallback.onRunUpdate(response);
        } else if (RealTimeAPI.EVENT_BREAK_UPDATED.equals(event) && response != null) {
            sdkCallback.onBreakUpdated(response);
            } else if (RealTimeAPI.EVENT_NEW_FLOATING_INVENTORY.equals(event) && response != null) {
            sdkCallback.onFloatingInventoryAdded(response);
        } else if (RealTimeAPI.EVENT_FLOATING_INVENTORY_REMOVED.equals(event) && response != null) {
            sdkCallback.onFloatingInventoryRemoved(response);
        } else {
            // Reached by names with no branch, and by payload-requiring events that arrived with a
            // null response.
            BringgLog.info("RTEventDispatch", "Got unhandled event: " + event);

        }
    }

    /**
     * Only forwards the flag to the SDK callback; the dispatcher keeps no copy of it.
     */
    public void setUseLeanTaskUpdates(boolean value) {
        sdkCallback.setUseLeanTaskUpdates(value);
    }
}
