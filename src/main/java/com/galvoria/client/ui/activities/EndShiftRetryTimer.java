/*
 * Counts down to the next end-shift retry. On each tick it stores the seconds left on the activity
 * and refreshes the retry message. When the countdown finishes, it clears the activity's timer
 * reference.
 */
package com.galvoria.client.ui.activities;

import android.os.CountDownTimer;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

public class EndShiftRetryTimer extends CountDownTimer {

    public final ShiftAwareActivity activity;

    public EndShiftRetryTimer(ShiftAwareActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: 4500 ms gives 4 seconds.
        activity.endShiftTimeLeft = millisUntilFinished / 1000L;
        // The message is rewritten only while the text switcher shows index 1. Otherwise only the
        // seconds value is updated.
        if (activity.currentTextIndex==1) {
            activity.endShiftNotificationTextSwitcher.setText(BringgResources.INSTANCE.getStringFormat(R.string.end_shift_retry_message)
                    .with("time_in_seconds_until_next_retry", activity.endShiftTimeLeft)
                    .format());
        }
    }

    @Override
    public void onFinish() {
        // The reference is nulled so the activity can tell that no countdown is running.
        activity.endShiftCountDownTimer = null;
    }
}
