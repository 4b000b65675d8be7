package com.galvoria.client.chat.fragment;

import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvoria.client.databinding.ChatMessageOutgoingLayoutBinding;
import com.galvoria.client.chat.models.ChatMessageWrapper;
import com.stfalcon.chatkit.messages.MessageHolders;

import app.scan.MultiActionClickListener;

/**
 * Row of a message the local user sent (chat_message_outgoing_layout). A message whose upload
 * failed shows the retry mark, and a tap on it sends the message again through the payload, the
 * ChatMessageUploadRetryExecutor that the list's MessageHolders hold.
 */
public class OutgoingTextMessageViewHolder extends MessageHolders.BaseMessageViewHolder<ChatMessageWrapper> {

    public final ChatMessageOutgoingLayoutBinding binding;
    public final ChatMessageUploadRetryExecutor retryExecutor;

    public OutgoingTextMessageViewHolder(@NonNull View itemView, Object payload) {
        super(itemView, payload);
        this.binding = ChatMessageOutgoingLayoutBinding.bind(itemView);
        this.retryExecutor = (ChatMessageUploadRetryExecutor) payload;
    }

    @Override
    public void onBind(@NonNull ChatMessageWrapper message) {
        binding.messageText.setText(message.getText());
        binding.messageTime.setText(DateUtils.formatDateTime(itemView.getContext(), message.getCreatedAt().getTime(), DateUtils.FORMAT_SHOW_TIME));
        boolean retry = message.shouldRetrySend();
        binding.chatMessageRetryIndicator.setVisibility(retry ? View.VISIBLE : View.GONE);
        binding.chatMessageRetryMessageTextView.setVisibility(retry ? View.VISIBLE : View.GONE);
        binding.bubble.setOnClickListener(retry ? new MultiActionClickListener(this, message) : null);
    }
}
