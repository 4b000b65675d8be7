/*
 * Creates a CountdownDialog that asks whether to check in. The message text is resolved now, and
 * the pick-up and not-yet button labels are passed as resource ids. The countdown value is passed
 * through unchanged, and CountdownDialog later treats values under 1000 as seconds.
 */
package com.galvoria.client.util.ui.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

public class AutoCheckinDialog extends CountdownDialog{

    @NonNull
    public static CountdownDialog newInstance(int countdownMillis) {
        CountdownDialog dlg = new AutoCheckinDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, BringgResources.INSTANCE.getString(R.string.dialog_auto_check_in_message));
        args.putInt(OK_MESSAGE_ARG, R.string.checkin_button_pick_up);
        args.putInt(CANCEL_MESSAGE_ARG, R.string.not_yet);
        args.putInt(COUNTDOWN_ARG, countdownMillis);
        dlg.setArguments(args);
        return dlg;
    }
}
