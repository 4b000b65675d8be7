/*
 * Shows one message with an OK button, built from either a string resource id or a literal string
 * passed through one of two factories.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SimpleMessageDialog extends DialogFragment {

	@NonNull
	public static SimpleMessageDialog newInstance(int messageId) {
		SimpleMessageDialog dialog = new SimpleMessageDialog();
		Bundle args = new Bundle();
		args.putInt("message_id", messageId);
		dialog.setArguments(args);
		return dialog;
	}

	public static SimpleMessageDialog newInstance(String message) {
		SimpleMessageDialog dialog = new SimpleMessageDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A non-zero resource id takes priority, with 0 meaning absent because getInt falls back
		// to 0. Otherwise the literal string is used, and with neither the dialog shows no
		// message.
		if(getArguments().getInt("message_id", 0) != 0){
			builder.setMessage(getArguments().getInt("message_id"));
		} else if(getArguments().getString("message") != null){
			builder.setMessage(getArguments().getString("message"));
		}
		// The listener does nothing; the positive button still closes the dialog, as AlertDialog
		// buttons do after a click.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();
	}
}
