/*
 * Reads the conversation, task, title and display flags from the argument Bundle that newInstance
 * fills. onCreateView builds a chat-kit messages list and input, and onViewCreated observes the
 * SDK client's chat data and shift state with observers tied to the view lifecycle.
 * onMessagesChanged rebuilds the whole list from each message snapshot and asks the store for
 * older messages once, guarded by a flag.
 */
package com.galvoria.client.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.chat.models.ChatMessageWrapper;
import com.galvoria.client.chat.models.ChatUserWrapper;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.databinding.FragmentChatMessageListBinding;
import com.galvoria.client.util.image_loader.ImageRequest;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.scan.ConnectivityObserver;
import app.scan.MessageRetryExecutor;
import app.scan.ShiftStatusObserver;
import evlaria.BringgSDKClient;
import evlaria.chat.interfaces.ChatDataStore;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatUser;
import evlaria.chat.models.LocalChatMessagePayload;

/**
 * The messages of one conversation, newest at the bottom, with the input to send a text. Sending
 * needs the driver on shift; off shift the input is replaced by a notice. The chat store may go
 * away (logout): the screen then closes.
 */
public class ChatMessagesFragment extends Fragment {

    /**
     * A conversation showing fewer messages than this asks once for older ones.
     */
    public static final int INITIAL_COUNT = 20;

    /**
     * Null while no chat store is available. Each use below checks it before calling.
     */
    @Nullable public ChatDataStore dataStore;
    public MessagesListAdapter<ChatMessageWrapper> messagesAdapter;
    public MessageInput messageInput;
    public TextView topNotificationText;
    /**
     * Set once the older-message request is made, so later short snapshots do not repeat the
     * request.
     */
    public boolean previousMessagesRequested;

    /**
     * Inputs go through the argument Bundle, which survives fragment recreation.
     */
    public static ChatMessagesFragment newInstance(long conversationId, long taskId, boolean isTaskConversation, String title, boolean showTitle) {
        Bundle args = new Bundle();
        args.putLong("conversation_id", conversationId);
        args.putLong("taskId", taskId);
        args.putBoolean("is_task_conversation", isTaskConversation);
        args.putString("title", title);
        args.putBoolean("show_title", showTitle);
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public long getConversationId() {
        return requireArguments().getLong("conversation_id");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentChatMessageListBinding binding = FragmentChatMessageListBinding.inflate(inflater, container, false);
        messageInput = binding.input;
        topNotificationText = binding.textTopScreenNotification;
        // The adapter compares each message's sender with this id to tell outgoing messages from
        // incoming ones.
        String localUserId = String.valueOf(BringgApp.getInstance().getUser().getId());
        // Outgoing text rows use the custom holder and layout, and a MessageRetryExecutor built
        // from this fragment is passed as the holder's payload.
        messagesAdapter = new MessagesListAdapter<>(localUserId, new MessageHolders().setOutcomingTextConfig(
                OutgoingTextMessageViewHolder.class, R.layout.chat_message_outgoing_layout, new MessageRetryExecutor(this)), new ChatImageLoader());
        binding.messagesList.setAdapter(messagesAdapter);
        messageInput.setInputListener(new SendListener(this));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity title is changed only when show_title is set; otherwise the host keeps its
        // own title.
        if (requireArguments().getBoolean("show_title")) {
            requireActivity().setTitle(requireArguments().getString("title"));
        }
        BringgSDKClient sdk = BringgApp.getInstance().getSDKClientInstance();
        sdk.chatLiveData().observe(getViewLifecycleOwner(), new ConnectivityObserver(this));
        sdk.isShiftActive().observe(getViewLifecycleOwner(), new ShiftStatusObserver(this));
    }

    /**
     * Shows the conversation's messages, newest first in the adapter (bottom of the list).
     */
    public void onMessagesChanged(@NonNull List<ChatMessage> messages) {
        List<ChatMessageWrapper> wrapped = new ArrayList<>();
        for (ChatMessage message : messages) {
            wrapped.add(wrap(message));
        }
        // The list is sorted before adding because addToEnd keeps the given order. Messages at
        // minutes 1, 5 and 3 become 5, 3, 1.
        Collections.sort(wrapped, new NewestFirst());
        messagesAdapter.clear();
        // The list is already in the wanted order, so addToEnd is told not to reverse it.
        messagesAdapter.addToEnd(wrapped, false);
        // Example: with 12 messages and no request yet, 12 < 20 triggers one load, and a later
        // snapshot of 15 does not, since the flag is set. A null store skips the request without
        // setting the flag, so the request can still happen once a store is present.
        if (messages.size() < INITIAL_COUNT && !previousMessagesRequested && dataStore != null) {
            previousMessagesRequested = true;
            dataStore.loadPreviousMessages(getConversationId());
        }
    }

    /**
     * A message whose author is not loaded yet is shown under the author's id with no name.
     */
    @NonNull
    public static ChatMessageWrapper wrap(@NonNull ChatMessage message) {
        ChatUser author = message.getAuthor();
        if (author == null) {
            author = new ChatUser(message.getUserId(), "", message.getClientTimestamp(), null);
        }
        return new ChatMessageWrapper(message, new ChatUserWrapper(author));
    }

    /**
     * Orders messages by the time they were written, newest first.
     */
    public static final class NewestFirst implements Comparator<ChatMessageWrapper> {
        @Override
        public int compare(ChatMessageWrapper first, ChatMessageWrapper second) {
            // The arguments are swapped to reverse the natural date order. Comparing 5 against 3
            // evaluates 3 against 5, a negative result, so 5 sorts first.
            return second.getCreatedAt().compareTo(first.getCreatedAt());
        }
    }

    /**
     * Sends the typed text to this conversation; nothing is taken while the chat store is gone.
     */
    public static final class SendListener implements MessageInput.InputListener {
        public final ChatMessagesFragment fragment;

        public SendListener(ChatMessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onSubmit(@NonNull CharSequence input) {
            // The field is read at submit time, so a store set or cleared after the input was
            // built is respected.
            ChatDataStore dataStore = fragment.dataStore;
            if (dataStore == null) {
                // Returning false keeps the typed text in the input; returning true lets the input
                // clear it.
                return false;
            }
            dataStore.sendMessage(fragment.getConversationId(), new LocalChatMessagePayload(input.toString()));
            return true;
        }
    }

    /**
     * Loads avatars and message images through the app's image loader.
     */
    public static final class ChatImageLoader implements ImageLoader {
        @Override
        public void loadImage(@NonNull android.widget.ImageView imageView, @NonNull String url) {
            new ImageRequest(url).into(imageView);
        }
    }
}
