/*
 * Runs on the Timer's background thread and posts a UiActionRunnable built around this task to the
 * activity's UI thread.
 */
package com.galvoria.client.ui.activities;

import app.database.UiActionRunnable;

import java.util.TimerTask;

public class ShiftTimerTask extends TimerTask {

    public final ShiftAwareActivity activity;

    public ShiftTimerTask(ShiftAwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new UiActionRunnable(this));
    }
}
