/*
 * Reacts to local shift-ending broadcasts on behalf of one ShiftAwareActivity. The activity is
 * held through a weak reference so the registered receiver does not keep it alive; once the
 * activity is gone, every broadcast is logged and dropped. A failed end triggers a server sync to
 * learn the real shift state, a delay updates the activity's retry countdown view, and a success
 * calls the activity's onShiftEnd. Broadcasts with no action, or with an action the switch does
 * not match, are ignored.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.util.Utils;

import java.lang.ref.WeakReference;

public class EndShiftReceiver extends BroadcastReceiver {
    @NonNull
    public final WeakReference<ShiftAwareActivity> activityRef;

    public EndShiftReceiver(@NonNull final ShiftAwareActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Read from the app's resources each time a failure alert is shown.
     */
    public String getEndShiftFailedMessage() {
        return BringgResources.INSTANCE.getString(R.string.end_shift_failed);
    }

    @Override
    public void onReceive(final Context context, @NonNull final Intent intent) {

        final ShiftAwareActivity activity = activityRef.get();

        if (activity == null) {
            BringgLog.error(LogTag.END_SHIFT, "end shift receiver got broadcast but activity is no longer available, ignoring intent=" + Utils.intentToString(intent));
            return;
        }

        final String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // The local attempt failed, but the server may already treat the shift as closed.
                // The outcome is therefore decided by the synced server state, not by this
                // broadcast alone.
                case "shift ending failed":
                    BringgLog.error(LogTag.END_SHIFT, "failed to end shift. Get shift state from server");


                    activity.getSdk().syncLocalShiftStateWithServer(new GetShiftResultCallback() {

                                                                        @Override
                                                                        public void onGetShiftStatusResult(@NonNull Shift shift) {
                                                                            // The retry view is hidden whichever state the
                                                                            // server reports.
                                                                            activity.hideEndShiftRetry();

                                                                            if (shift.isOn()) {
                                                                                BringgLog.error(LogTag.END_SHIFT, "failed to end shift");
                                                                                DialogUtil.showAlert(activity, null, getEndShiftFailedMessage());
                                                                            } else {
                                                                                // The server has no shift on, so the end is
                                                                                // completed locally. It is then announced with the
                                                                                // same success action that this receiver's switch
                                                                                // also handles, which lets other local listeners
                                                                                // react.
                                                                                BringgLog.info(LogTag.END_SHIFT, "no active shift on the server. keep on ending shift");
                                                                                activity.onShiftEnd();

                                                                                activity.getApp().sendLocalAppBroadcast(new Intent("shift ended successfully"));
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onGetShiftStatusFailed(@Nullable Shift shift) {
                                                                            BringgLog.error(LogTag.END_SHIFT, "failed to end shift");
                                                                            activity.hideEndShiftRetry();
                                                                            DialogUtil.showAlert(activity, null, getEndShiftFailedMessage());
                                                                        }
                                                                    }
                    );
                    break;

                case "shift ending delayed":
                    // Without extras the retry view is not updated. "next schedule" is read as a
                    // long and falls back to 0 when absent.
                    final Bundle extras = intent.getExtras();

                    if (extras != null) {
                        activity.updateEndShiftRetryView(extras.getLong("next schedule"));
                    }
                    break;

                case "shift ended successfully": {
                    activity.onShiftEnd();
                }
                break;
            }
        }
    }
}
