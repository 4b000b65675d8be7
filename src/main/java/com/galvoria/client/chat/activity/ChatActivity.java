/*
 * Hosts either the conversation list or a single conversation in one container, chosen from the
 * launching intent. It swaps in a conversation when the list calls openConversation.
 */
package com.galvoria.client.chat.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.galvoria.client.R;
import com.galvoria.client.chat.fragment.ChatConversationsFragment;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.databinding.ActivityChatBinding;
import com.galvoria.client.ui.activities.CustomBarActivity;

/**
 * Messaging screen: the list of conversations, or, when started from a message notification
 * (action "open_conversation" with "conversation_id", "taskId" and "title"), that conversation.
 * A conversation opened from the list goes back to the list.
 */
public class ChatActivity extends CustomBarActivity {

    public ActivityChatBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown fragment itself. Replacing it
        // here would discard the restored fragment and its state.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if ("open_conversation".equals(intent.getAction())) {
            // A task id of 0 means the conversation has no task, and the task-conversation flag
            // below is derived from it.
            long taskId = intent.getLongExtra("taskId", 0);
            // This fragment is not added to the back stack, so pressing back from a
            // notification-opened conversation leaves the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ChatMessagesFragment.newInstance(intent.getLongExtra("conversation_id", 0), taskId,
                            taskId != 0, intent.getStringExtra("title"), true), "messages_fragment")
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ChatConversationsFragment(), "conversations_fragment")
                    .commit();
        }
    }

    public void openConversation(long conversationId, long taskId, String title) {
        // Added to the back stack, so pressing back pops to the conversation list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ChatMessagesFragment.newInstance(conversationId, taskId, taskId != 0, title, true), "messages_fragment")
                .addToBackStack("messages_fragment")
                .commit();
    }

    @Override
    public void setContentView() {
        // The binding must exist before getToolBar is called, because getToolBar reads the toolbar
        // from it.
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public Toolbar getToolBar() {
        return binding.toolbar.toolbar;
    }

    @Override
    public PopupReceiver getPopupReceiver() {
        return null;
    }

    @Override
    public int getMainContainerViewId() {
        return R.id.container;
    }
}
