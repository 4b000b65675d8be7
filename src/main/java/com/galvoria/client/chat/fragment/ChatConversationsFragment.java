/*
 * Builds a chat-kit dialogs list in onCreateView. Once the view exists, it observes the SDK
 * client's chat data with a ConversationsObserver tied to the view lifecycle, passing this
 * fragment, the client and a kind of 0. wrap turns model conversations into sorted list wrappers,
 * and each row's click opens its conversation through the hosting ChatActivity.
 */
package com.galvoria.client.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.chat.activity.ChatActivity;
import com.galvoria.client.chat.models.ChatConversationWrapper;
import com.galvoria.client.chat.models.ChatUserWrapper;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.databinding.FragmentChatConversationListBinding;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.scan.ConversationsObserver;
import evlaria.BringgSDKClient;
import evlaria.chat.interfaces.ChatDataStore;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatUser;
import evlaria.providers.TaskProvider;

/**
 * The driver's conversations, the one with the newest message first; a tap opens it. The progress
 * bar shows until the first list arrives.
 */
public class ChatConversationsFragment extends Fragment {

    @Nullable public ChatDataStore chatDataStore;
    /**
     * Cleared in onDestroyView so the fragment does not hold the destroyed view's progress bar.
     */
    @Nullable public ProgressBar progressBar;
    public DialogsListAdapter<ChatConversationWrapper> dialogsAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentChatConversationListBinding binding = FragmentChatConversationListBinding.inflate(inflater, container, false);
        progressBar = binding.conversationsProgress;
        // Rows are created from the ConversationViewHolder class, whose constructor takes the row
        // view. Images load through the same loader the messages screen uses.
        dialogsAdapter = new DialogsListAdapter<>(ConversationViewHolder.class, new ChatMessagesFragment.ChatImageLoader());
        binding.dialogsList.setAdapter(dialogsAdapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BringgSDKClient sdk = BringgApp.getInstance().getSDKClientInstance();
        // Using the view lifecycle owner stops delivery when the view is destroyed, in step with
        // the progress bar being cleared.
        sdk.chatLiveData().observe(getViewLifecycleOwner(), new ConversationsObserver(this, sdk, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
    }

    @NonNull
    public List<ChatConversationWrapper> wrap(@NonNull List<ChatConversation> conversations, @NonNull TaskProvider taskProvider) {
        List<ChatConversationWrapper> wrapped = new ArrayList<>();
        for (ChatConversation conversation : conversations) {
            List<IUser> users = new ArrayList<>();
            if (conversation.getUsers() != null) {
                for (ChatUser user : conversation.getUsers()) {
                    users.add(new ChatUserWrapper(user));
                }
            }
            wrapped.add(new ChatConversationWrapper(conversation, taskProvider, users,
                    conversation.getLastMessage() != null ? ChatMessagesFragment.wrap(conversation.getLastMessage()) : null));
        }
        // Relies on the wrapper's natural order and sorts the new list, leaving the input list
        // unchanged.
        Collections.sort(wrapped);
        return wrapped;
    }

    /**
     * Conversation row that opens its conversation on a tap.
     */
    public static class ConversationViewHolder extends DialogsListAdapter.DialogViewHolder<ChatConversationWrapper> {

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(@NonNull ChatConversationWrapper dialog) {
            super.onBind(dialog);
            itemView.setOnClickListener(new OpenConversationListener(dialog));
        }
    }

    /**
     * Opens the conversation in the chat screen that shows the list.
     */
    public static final class OpenConversationListener implements View.OnClickListener {
        public final ChatConversationWrapper conversation;

        public OpenConversationListener(ChatConversationWrapper conversation) {
            this.conversation = conversation;
        }

        @Override
        public void onClick(View v) {
            // A null task id becomes 0, which openConversation reads as no task. The row's context
            // must be the ChatActivity itself, and the id must parse as a long, or the cast or the
            // parse throws.
            Long taskId = conversation.getTaskId();
            ((ChatActivity) v.getContext()).openConversation(Long.parseLong(conversation.getId()),
                    taskId != null ? taskId : 0, conversation.getDialogName());
        }
    }
}
