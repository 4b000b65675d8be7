/*
 * Asks the driver whether to close the current run after a geofence entrance, and keeps the
 * request and its answer callback until the request is answered or dismissed. askIfNeedToCloseRun
 * counts tasks that were started and not checked in since the entrance time. With none, it reports
 * that through the callback and stores nothing. Otherwise it saves the callback and an intent with
 * the geofence details, then sends the intent as a local broadcast when an activity is in the
 * foreground, or posts a notification otherwise. The getters expose the stored request, and
 * dismissNeedToCloseRunPopup and resetCloseRunAnswerParam clear it.
 */
package com.galvoria.client.controllers;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.NotificationUtil;

import evlaria.location.regiondetection.AnswerCloseRunCallback;
import evlaria.location.regiondetection.RunClosingInteractor;

public class AppRunClosingInteractor implements RunClosingInteractor {
    @NonNull
    public final BringgApp app;
    @Nullable
    public Intent askToCloseRunIntent;
    @Nullable
    public AnswerCloseRunCallback answerCloseRunCallback;
    /**
     * This is set only through updateTimeDialogDisplayedParam and reset to 0; it is separate from
     * the extra_time_dialog_displayed value put in the intent.
     */
    public long timeDialogDisplayed;

    public AppRunClosingInteractor(@NonNull BringgApp bringgApp) {
        app = bringgApp;
    }

    @Override
    public void askIfNeedToCloseRun(@NonNull String geoType, long geofenceEntranceTime, long homeId, @NonNull AnswerCloseRunCallback answerCloseRunCallback) {
        // if there's no active task, the dialog should not be displayed
        int numActiveTasks = app.getContentManager().getNumActiveTasksStartedAndNotCheckIn(geofenceEntranceTime);
        if (numActiveTasks == 0) {
            answerCloseRunCallback.reportDidNotDisplayDialogBecauseThereAreNoTasks(geoType, geofenceEntranceTime, homeId);
            return;
        }

        this.answerCloseRunCallback = answerCloseRunCallback;
        // A second call replaces both the stored intent and the callback, so only the latest
        // request can be answered.
        askToCloseRunIntent = new Intent("action_ask_driver_to_close_task")
                .putExtra("extra_time_dialog_displayed", System.currentTimeMillis())
                .putExtra("extra_geo_type", geoType)
                .putExtra("extra_time_stamp", geofenceEntranceTime)
                .putExtra("extra_home_id", homeId)
                .putExtra("extra_num_active_tasks_assigned", numActiveTasks);

        // if the app is open, send a local broadcast; otherwise show a notification
        if (app.getUiController().getForegroundActivity() != null) {
            // Any foreground activity counts here, not only a particular screen.
            app.sendLocalAppBroadcast(askToCloseRunIntent);
        } else {
            showNotificationAskIfToCloseTask(numActiveTasks);
        }
    }

    public void cancelNotificationAskIfToCloseTask() {
        NotificationUtil.cancelNotification(app, BaseActivity.NOTIFICATION_ID_GOT_HOME_AND_ASK_DRIVER_CLOSE_TASKS);
    }

    @Override
    public void dismissNeedToCloseRunPopup() {
        // The reset broadcast and the notification cancel happen only while a request is stored,
        // but the stored values are cleared in every case.
        if (askToCloseRunIntent != null) {
            app.sendLocalAppBroadcast(new Intent("ACTION_RESET_ASK_DRIVER_TO_CLOSE_TASK"));
            cancelNotificationAskIfToCloseTask();
        }

        resetCloseRunAnswerParam();
    }

    @Nullable
    public AnswerCloseRunCallback getAnswerCloseRunCallback() {
        return answerCloseRunCallback;
    }

    @Nullable
    public Intent getIntentAskIfToCloseTasks() {
        return askToCloseRunIntent;
    }

    @Override
    public long getTimeDialogDisplayed() {
        return timeDialogDisplayed;
    }

    public void resetCloseRunAnswerParam() {
        askToCloseRunIntent = null;
        answerCloseRunCallback = null;
        timeDialogDisplayed = 0;
    }

    public void showNotificationAskIfToCloseTask(int numActiveTasks) {
        // The count is at least 1 here: exactly 1 uses the singular message, and 2 or more use the
        // formatted message with the count filled in.
        NotificationUtil.notify(numActiveTasks == 1
                ? BringgResources.INSTANCE.getString(R.string.message_got_home_and_task_not_completed)
                : BringgResources.INSTANCE.getStringFormat(R.string.message_got_home_and_tasks_not_completed)
                .with("incomplete_order_count", numActiveTasks)
                .format(), BaseActivity.NOTIFICATION_ID_GOT_HOME_AND_ASK_DRIVER_CLOSE_TASKS);
    }

    public void updateTimeDialogDisplayedParam(long timeDialogDisplayed) {
        this.timeDialogDisplayed = timeDialogDisplayed;
    }
}
