/*
 * Creates a CountdownDialog that asks whether to notify the customer, with the message assembled
 * in code around the ETA as reformatted by TimeUtil. No countdown argument is set, so the 15000 ms
 * default applies.
 */
package com.galvoria.client.util.ui.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvoria.client.R;

import evlaria.util.TimeUtil;

public class OnMyWayDialog extends CountdownDialog {

    @NonNull
    public static CountdownDialog newInstance(String formattedEta) {
        CountdownDialog dlg = new OnMyWayDialog();
        Bundle args = new Bundle();
        String message = "notify your " + TimeUtil.getReadableDateFormatMinutes(formattedEta) + " customer you're on your way?";
        args.putString(MESSAGE_ARG, message);
        args.putInt(OK_MESSAGE_ARG, R.string.dialog_notify);
        dlg.setArguments(args);
        return dlg;
    }
}
