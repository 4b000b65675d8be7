/*
 * One result-callback class serves two uses, chosen by the kind field. Kind 0 logs a check-in
 * analytics event from an ArriveWaypointResult; any other kind records the task start result with
 * ActionMonitor. The two shared instances cover both cases.
 */
package app.overlay;

import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;

import evlaria.content.ResultCallback;
import evlaria.tasks.ArriveWaypointResult;

public final class TaskResultCallback implements ResultCallback {
    /**
     * 0 selects the waypoint-arrival branch; every other value, such as START_TASK's 1, takes the
     * default branch.
     */
    public final int kind;
    public static final TaskResultCallback ARRIVE_WAYPOINT = new TaskResultCallback(0);
    public static final TaskResultCallback START_TASK = new TaskResultCallback(1);
    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            case 0:
                // The result must match its branch's type, or this cast throws ClassCastException.
                ArriveWaypointResult arriveWaypointResult = (ArriveWaypointResult)result;
                Analytics.INSTANCE.log(new AnalyticsEvent("notification_action_check_in")
                        .withParameter("success", arriveWaypointResult.success())
                        .withParameter("result_code", arriveWaypointResult.getResultCode()));
                break;
            default:
                AppTaskStartResult appTaskStartResult = (AppTaskStartResult)result;
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.start, "task activity auto started task result=" + appTaskStartResult);
        }

    }

    public TaskResultCallback(int kind) {
        this.kind = kind;
    }
}
