/*
 * Records the outcome of a task start or a task checkout, using two shared instances that differ
 * only in mode. Mode 0 logs the start result as a user action. Any other mode turns a checkout
 * result into a notification_action_checkout analytics event with a success flag and, for known
 * failure types, an error label.
 */
package app.callbacks2;

import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;

import evlaria.content.ResultCallback;

public final class ResultAnalyticsCallback implements ResultCallback {
    /**
     * 0 selects start-task logging; every other value is treated as checkout analytics.
     */
    public final int mode;

    public static final ResultAnalyticsCallback startTaskLogger
        = new ResultAnalyticsCallback(0);

    public static final ResultAnalyticsCallback checkoutLogger
        = new ResultAnalyticsCallback(1);

    public ResultAnalyticsCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {
        switch (mode) {
            case 0:
                logStartTaskAsync((AppTaskStartResult) result);
                break;
            default:
                Analytics.INSTANCE.log(
                    notificationActionCheckout((TaskCheckoutResult) result));
        }
    }

    private void logStartTaskAsync(AppTaskStartResult result) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.start,
            "start task result=" + result);
    }

    private AnalyticsEvent notificationActionCheckout(TaskCheckoutResult result) {
        // success is true only for TaskCheckoutResult.Success. An Error adds its error code's
        // name, RequiredActions and SelectTransportation add fixed labels, and any other failure
        // type is logged with no error parameter. For example, an Error whose code is X yields
        // success=false and error="X".
        AnalyticsEvent event = new AnalyticsEvent("notification_action_checkout")
            .withParameter("success", result instanceof TaskCheckoutResult.Success);
        if (result instanceof TaskCheckoutResult.Error) {
            return event.withParameter("error", ((TaskCheckoutResult.Error) result).getError().name());
        }
        if (result instanceof TaskCheckoutResult.RequiredActions) {
            return event.withParameter("error", "required actions");
        }
        if (result instanceof TaskCheckoutResult.SelectTransportation) {
            return event.withParameter("error", "select transportation");
        }
        return event;
    }
}
