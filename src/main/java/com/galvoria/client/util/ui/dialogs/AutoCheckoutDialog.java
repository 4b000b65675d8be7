/*
 * Creates a CountdownDialog that offers checkout, with the message text resolved through the
 * application instance at creation time. No cancel label is supplied, so the not-now button keeps
 * its layout text, and the countdown value is passed on as given.
 */
package com.galvoria.client.util.ui.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;

public class AutoCheckoutDialog extends CountdownDialog{

    @NonNull
    public static CountdownDialog newInstance(int countdownMillis) {
        CountdownDialog dlg = new AutoCheckoutDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, BringgApp.getInstance().getString(R.string.dialog_auto_check_out_message));
        args.putInt(OK_MESSAGE_ARG, R.string.checkout_button);
        args.putInt(COUNTDOWN_ARG, countdownMillis);
        dlg.setArguments(args);
        return dlg;
    }
}
