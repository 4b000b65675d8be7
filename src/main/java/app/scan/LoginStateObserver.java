/*
 * Forwards LiveData values to one of four receivers chosen by constructor. A chat messages
 * fragment gets message lists, a removed-tasks controller gets maps and a route optimization
 * presenter gets optimization results. The SDK client gets onNetworkConnectionResumed when
 * connectivity returns. kind and target are set together and onChanged casts both by kind;
 * ConnectivityObserver creates the kind 0 instance for a conversation's messages.
 */
package app.scan;

import androidx.lifecycle.Observer;

import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.controllers.events.task.cancel.RemovedTasksController;
import com.galvoria.client.ui.route_optimization.RouteOptimizationContract;

import evlaria.BringgSDKClient;
import evlaria.driver.model.result.OptimizeRouteResult;

import java.util.List;
import java.util.Map;

public final class LoginStateObserver implements Observer {
    /**
     * 0 to 3, matching the constructor used; kind 3 is handled by the default branch.
     */
    public final int kind;
    public final Object target;

    public LoginStateObserver(ChatMessagesFragment chatMessagesFragment) {
        this.kind = 0;
        this.target = chatMessagesFragment;
    }

    public LoginStateObserver(RemovedTasksController removedTasksController) {
        this.kind = 1;
        this.target = removedTasksController;
    }

    public LoginStateObserver(RouteOptimizationContract.Presenter presenter) {
        this.kind = 2;
        this.target = presenter;
    }

    public LoginStateObserver(BringgSDKClient bringgSDKClient) {
        this.kind = 3;
        this.target = bringgSDKClient;
    }

    /**
     * value must match kind: List, Map, OptimizeRouteResult or Boolean in that order; a mismatch
     * throws ClassCastException.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                ChatMessagesFragment chatMessagesFragment = (ChatMessagesFragment) this.target;
                chatMessagesFragment.onMessagesChanged((List) value);
                return;
            case 1:
                RemovedTasksController removedTasksController = (RemovedTasksController) this.target;
                // The whole map is passed on; its key and value types are not checked here.
                removedTasksController.onTasksRemoved((Map) value);
                return;
            case 2:
                RouteOptimizationContract.Presenter presenter = (RouteOptimizationContract.Presenter) this.target;
                presenter.handleOptimizationResult((OptimizeRouteResult) value);
                return;
            default:
                BringgSDKClient bringgSDKClient = (BringgSDKClient) this.target;
                Boolean connected = (Boolean) value;
                // Resumes only when authenticated, the value is true and the client is on shift; a
                // null value counts as not connected.
                if (bringgSDKClient.authenticated && connected != null && connected && bringgSDKClient.isOnShift()) {
                    // Short-circuiting skips isOnShift unless the client is authenticated and the
                    // value is true, so a false or null update does nothing.
                    bringgSDKClient.onNetworkConnectionResumed();
                }
                return;
        }
    }
}
