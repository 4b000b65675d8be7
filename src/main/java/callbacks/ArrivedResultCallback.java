/*
 * Logs the "arrived" user action once a check-in result comes back; INSTANCE is the shared
 * stateless instance.
 */
package callbacks;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.content.ResultCallback;
import evlaria.tasks.ArriveWaypointResult;

public final class ArrivedResultCallback implements ResultCallback<ArriveWaypointResult> {

    public static final ArrivedResultCallback INSTANCE = new ArrivedResultCallback();

    @Override
    public final void onResult(ArriveWaypointResult result) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.arrived,
            "content manager synced with remote checked-in task state, result=" + result);
    }
}
