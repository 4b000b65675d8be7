/*
 * Drives the conversations screen in two stages selected by kind. A kind 0 instance receives the
 * chat store, saves it on the fragment and registers a kind 1 instance on the store's conversation
 * list. Kind 1 then hides the progress bar and fills the dialogs adapter with each new list,
 * wrapped using the client's task provider. A null store instead clears the fragment's store, logs
 * an error and calls finishActivity.
 */
package app.scan;

import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.galvoria.client.chat.fragment.ChatConversationsFragment;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ext.FragmentExtensions;

import evlaria.BringgSDKClient;
import evlaria.chat.interfaces.ChatDataStore;

import java.util.List;

public final class ConversationsObserver implements Observer {
    public final int kind;
    public final ChatConversationsFragment fragment;
    public final BringgSDKClient client;

    public ConversationsObserver(ChatConversationsFragment chatConversationsFragment, BringgSDKClient bringgSDKClient, int kind) {
        this.kind = kind;
        this.fragment = chatConversationsFragment;
        this.client = bringgSDKClient;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                ChatDataStore chatDataStore = (ChatDataStore) value;
                if (chatDataStore == null) {
                    fragment.chatDataStore = null;
                    ActionMonitor.getInstance().onError("ConversationsFragment", "chat destroyed");
                    FragmentExtensions.finishActivity(fragment);
                    return;
                }
                fragment.chatDataStore = chatDataStore;
                // The chained observer uses the view lifecycle owner, so list updates stop with
                // the fragment's view rather than with the fragment itself.
                chatDataStore.conversations().observe(fragment.getViewLifecycleOwner(), new ConversationsObserver(fragment, client, 1));
                return;
            default:
                List list = (List) value;
                ProgressBar progressBar = fragment.progressBar;
                if (progressBar != null) {
                    // The progress bar hides once any list arrives.
                    progressBar.setVisibility(View.GONE);
                }
                fragment.dialogsAdapter.setItems(fragment.wrap(list, client.getTaskProvider()));
                return;
        }
    }
}
