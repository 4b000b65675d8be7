/*
 * Routes LiveData updates to one of four receivers: a chat messages fragment, a base activity, an
 * admin message adapter or a network connection manager. The constructor used fixes kind and
 * target together, and onChanged switches on kind to cast both back to the matching types. For
 * kind 0 it also starts message observation by registering a kind 0 LoginStateObserver on the
 * store's messages.
 */
package app.scan;

import android.view.View;
import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.adapters.AdminMessageAdapter;
import com.galvoria.client.util.ext.FragmentExtensions;

import evlaria.chat.interfaces.ChatDataStore;
import evlaria.connection.http.api.NetworkConnectionManager;

import java.util.Collection;

public final class ConnectivityObserver implements Observer {
    /**
     * Set to 0 through 3 by the constructor chosen and must agree with the runtime type of target,
     * since onChanged casts target by kind.
     */
    public final int kind;
    public final Object target;

    public ConnectivityObserver(ChatMessagesFragment chatMessagesFragment) {
        this.kind = 0;
        this.target = chatMessagesFragment;
    }

    public ConnectivityObserver(BaseActivity baseActivity) {
        this.kind = 1;
        this.target = baseActivity;
    }

    public ConnectivityObserver(AdminMessageAdapter adminMessageAdapter) {
        this.kind = 2;
        this.target = adminMessageAdapter;
    }

    public ConnectivityObserver(NetworkConnectionManager networkConnectionManager) {
        this.kind = 3;
        this.target = networkConnectionManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                ChatMessagesFragment chatMessagesFragment = (ChatMessagesFragment) this.target;
                ChatDataStore chatDataStore = (ChatDataStore) value;
                // A null store means the chat is gone: the fragment's store is cleared, so
                // MessageRetryExecutor later sees null, an error is logged and finishActivity is
                // called on the fragment.
                if (chatDataStore == null) {
                    chatMessagesFragment.dataStore = null;
                    ActionMonitor.getInstance().onError("ChatMessagesFragment", "chat destroyed");
                    FragmentExtensions.finishActivity(chatMessagesFragment);
                    return;
                }
                chatMessagesFragment.dataStore = chatDataStore;
                // Each non-null store registers a new messages observer for the fragment's
                // conversation, with the fragment as lifecycle owner; lists then reach
                // onMessagesChanged through LoginStateObserver kind 0.
                chatDataStore.messages(chatMessagesFragment.getConversationId()).observe(chatMessagesFragment, new LoginStateObserver(chatMessagesFragment));
                return;
            case 1:
                BaseActivity baseActivity = (BaseActivity) this.target;
                Boolean connected = (Boolean) value;
                // When the banner view or the value is null, the banner is left as it was.
                if (baseActivity.topNotificationView != null && connected != null) {
                    // true hides the banner; false shows it with the no-connection text.
                    if (connected.booleanValue()) {
                        baseActivity.topNotificationView.setVisibility(View.GONE);
                        return;
                    }
                    baseActivity.topNotificationView.setVisibility(View.VISIBLE);
                    baseActivity.topNotificationView.setText(R.string.no_internet_connection);
                    return;
                }
                return;
            case 2:
                AdminMessageAdapter adminMessageAdapter = (AdminMessageAdapter) this.target;
                adminMessageAdapter.setMessages((Collection) value);
                return;
            default:
                NetworkConnectionManager networkConnectionManager = (NetworkConnectionManager) this.target;
                // A null Boolean is passed on without checks.
                networkConnectionManager.onConnectivityChanged((Boolean) value);
                return;
        }
    }
}
