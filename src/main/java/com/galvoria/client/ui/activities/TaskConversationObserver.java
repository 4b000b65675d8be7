/*
 * Handles the result of creating the task's chat conversation. A failure removes this observer and
 * shows a long error toast. A creation removes it too and, unless the activity is finishing,
 * replaces the main container with a chat messages fragment for that conversation and the current
 * task, then rebuilds the options menu. Null results and any other state are ignored and leave the
 * observer attached, so it keeps waiting.
 */
package com.galvoria.client.ui.activities;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.chat.data.ChatDataLoaderUtil;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.chat.interfaces.ChatDataStore;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.result_receivers.ConversationResult;
import evlaria.logging.BringgLog;

public class TaskConversationObserver implements Observer {

    public final TaskActivity activity;
    public final ChatDataStore chatDataStore;

    public TaskConversationObserver(TaskActivity activity, ChatDataStore chatDataStore) {
        this.activity = activity;
        this.chatDataStore = chatDataStore;
    }

    @Override
    public void onChanged(Object obj) {
        ConversationResult conversationResult = (ConversationResult) obj;
        if (conversationResult != null) {
            switch (conversationResult.getState()) {
                case FAILED_TO_CREATE:
                    removeConversationObserver();
                    ToastUtil.showToast(activity.getApp(), R.string.open_task_chat_conversation_error_message, Toast.LENGTH_LONG);
                    break;
                case CREATED:
                    // Removed before the finishing check, so a result that arrives after the
                    // activity has ended is dropped for good instead of being kept for later.
                    removeConversationObserver();
                    ChatConversation chatConversation = conversationResult.getConversation();
                    if (activity.isActivityFinishing()) {
                        BringgLog.error("TaskActivity", "trying to show task conversation after task activity finished, ignoring conversation=" + chatConversation);
                        return;
                    }
                    ChatMessagesFragment newFragmentForOpenTaskChat = ChatMessagesFragment.newInstance(chatConversation.getId(), activity.currentTaskId, true, ChatDataLoaderUtil.getConversationName(chatConversation, activity.getApp().getSDKClientInstance().getTaskProvider()), true);
                    // The back stack name matches the fragment tag, so pressing back pops the chat
                    // fragment off the main container.
                    activity.getSupportFragmentManager().beginTransaction().replace(activity.getMainContainerViewId(), newFragmentForOpenTaskChat, "messages_fragment").addToBackStack("messages_fragment").commit();
                    // Rebuilds the options menu so it matches the fragment now on screen.
                    activity.invalidateOptionsMenu();
                    break;
            }
        }
    }

    public final void removeConversationObserver() {
        // Removal happens only when the SDK's chat LiveData holds a value; when it is null, this
        // observer stays registered on the conversation.
        if (activity.getApp().getSDKClientInstance().chatLiveData().getValue() != null)
            chatDataStore.taskConversation(activity.currentTaskId).removeObserver(this);
    }
}
