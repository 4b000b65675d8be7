/*
 * Static helper that returns the first non-empty name from three sources. The task is looked up
 * through the given provider only when the conversation has a task id.
 */
package com.galvoria.client.chat.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatUser;
import evlaria.models.tasks.Task;
import evlaria.providers.TaskProvider;

/**
 * Names a conversation for lists, titles and notifications: its own title; else, for a task
 * conversation, the task's title; else the names of its members.
 */
public final class ChatDataLoaderUtil {

    private ChatDataLoaderUtil() {
    }

    @NonNull
    public static String getConversationName(@NonNull ChatConversation conversation, @NonNull TaskProvider taskProvider) {
        if (!TextUtils.isEmpty(conversation.getTitle())) {
            return conversation.getTitle();
        }
        Long taskId = conversation.getTaskId();
        // A task id the provider cannot resolve falls through to the member names.
        Task task = taskId != null ? taskProvider.getTaskById(taskId) : null;
        if (task != null && !TextUtils.isEmpty(task.getTitle())) {
            return task.getTitle();
        }
        List<String> names = new ArrayList<>();
        if (conversation.getUsers() != null) {
            for (ChatUser user : conversation.getUsers()) {
                names.add(user.getDisplayName());
            }
        }
        // With no members the result is an empty string. Members named A and B give "A, B".
        return TextUtils.join(", ", names);
    }
}
