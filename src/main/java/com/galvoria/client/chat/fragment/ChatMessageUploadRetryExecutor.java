/*
 * Single-method contract: an implementation receives the wrapped message whose upload failed and
 * performs the resend.
 */
package com.galvoria.client.chat.fragment;

import androidx.annotation.NonNull;

import com.galvoria.client.chat.models.ChatMessageWrapper;

/**
 * Sends again a message of the local user whose upload failed.
 */
public interface ChatMessageUploadRetryExecutor {
    void retrySend(@NonNull ChatMessageWrapper message);
}
