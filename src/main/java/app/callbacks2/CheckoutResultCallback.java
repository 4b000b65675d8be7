/*
 * Logs each task checkout result as a non-fatal event with a fresh Throwable for its stack trace,
 * and may then auto-start the next task for verification.
 */
package app.callbacks2;

import com.galvoria.client.controllers.AppStatusVerifier;
import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult;

import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.util.ActionType;

import java.util.Objects;

public final class CheckoutResultCallback implements ResultCallback {
    public final AppStatusVerifier verifier;

    public CheckoutResultCallback(AppStatusVerifier appStatusVerifier) {
        this.verifier = appStatusVerifier;
    }

    @Override
    public final void onResult(Object result) {
        TaskCheckoutResult taskCheckoutResult = (TaskCheckoutResult) result;
        Objects.requireNonNull(verifier);
        BringgLog.nonFatal("State Verifier", "State Verifier checked-out task, result=" + taskCheckoutResult, new Throwable());
        // Auto-start needs a Success result, route mode in the config, and no started tasks in the
        // content manager; any other result is only logged.
        if ((taskCheckoutResult instanceof TaskCheckoutResult.Success) && verifier.app.getConfig().isRouteMode() && !verifier.app.getContentManager().hasStartedTasks()) {
            verifier.app.getStateManager().autoStartNextTask(ActionType.VERIFICATION);
        }
    }
}
