/*
 * Shows a plain AlertDialog whose title and message come from string resource ids that newInstance
 * stores in the fragment arguments.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BringgErrorDialog extends DialogFragment {

    @NonNull
    public static BringgErrorDialog newInstance(int titleId, int messageId) {
        BringgErrorDialog dlg = new BringgErrorDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        dlg.setArguments(args);
        return dlg;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getInt returns 0 for a missing key, and 0 is never a valid resource id, so a 0 title or
        // message is simply left out of the dialog. The arguments must already be set, as
        // newInstance does.
        if (getArguments().getInt("message") != 0) {
            builder.setMessage(getArguments().getInt("message"));
        }

        if (getArguments().getInt("title") != 0) {
            builder.setTitle(getArguments().getInt("title"));
        }
        // The empty listener adds only the OK button; AlertDialog closes itself on the click.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        return builder.create();
    }
}
