/*
 * Menu click handler that opens the current task's conversation. It reads the chat data store from
 * the SDK client's live data and observes the task conversation through a TaskConversationObserver
 * bound to the activity's lifecycle.
 */
package com.galvoria.client.ui.activities;

import android.view.MenuItem;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.chat.interfaces.ChatDataStore;

public final class InboxMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final TaskActivity taskActivity;

    public InboxMenuClickListener(TaskActivity taskActivity) {
        this.taskActivity = taskActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ChatDataStore value = (ChatDataStore) taskActivity.getApp().getSDKClientInstance().chatLiveData().getValue();
        // If the store has no value yet, the click only records an error.
        if (value == null) {
            ActionMonitor.getInstance().onError("TaskActivity", "on inbox click chat is null");
        } else {
            value.taskConversation(taskActivity.currentTaskId).observe(taskActivity, new TaskConversationObserver(taskActivity, value));
        }
        // The click is reported as consumed in both cases.
        return true;
    }
}
