/*
 * Shows an AlertDialog in the dark Holo theme, built from the dialog_app_theme layout, and reports
 * its two button clicks to the host through AppDialogListener. The host becomes the listener while
 * attaching, via setListener, and attachment throws if the host does not implement the interface.
 * onCreateDialog reads the optional button label and message text from the fragment arguments.
 * Each click calls the listener first and then dismisses the fragment.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;

public class AppThemeDialog extends DialogFragment{

    /**
     * Argument keys read by onCreateDialog; the OK label is stored as a string resource id and the
     * message as a plain string.
     */
    private static final String OK_MESSAGE_ARG = "okButtonTextId";
    private static final String MESSAGE_ARG = "message";
    private static final String MESSAGE_ID_ARG = "message_id";

    /**
     * This field is public, so it can be replaced after attach; the click handlers therefore
     * null-check it before calling.
     */
    public AppDialogListener listener;

    @NonNull
    public static AppThemeDialog newInstance(int messageId) {
        AppThemeDialog dlg = new AppThemeDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_ID_ARG, messageId);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        // Host activities are wired here as well as in onAttach(Context), so the listener is set
        // whichever overload the framework calls.
        super.onAttach(activity);
        setListener(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_app_theme, null);
            if (view != null) {
                Button okButton = (Button) view.findViewById(R.id.dialog_app_theme_ok);

                // Without the okButtonTextId argument the button keeps the label defined in the
                // layout.
                if (getArguments() != null && getArguments().containsKey(OK_MESSAGE_ARG)) {
                    okButton.setText(getArguments().getInt(OK_MESSAGE_ARG));
                }

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onNotifyButtonClick(AppThemeDialog.this);
                        }
                        // dismiss() runs after the callback, so the listener handles the click
                        // while the fragment is still attached.
                        dismiss();
                    }
                });
                
                Button notNowButton = (Button) view.findViewById(R.id.dialog_app_theme_not_now);
                notNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onNotNowButtonClick(AppThemeDialog.this);
                        }
                        dismiss();
                    }
                });

                TextView messageTextView = (TextView) view.findViewById(R.id.dialog_app_theme_text);
                if (messageTextView != null) {
                    if (getArguments() != null && getArguments().containsKey(MESSAGE_ARG)) {
                        messageTextView.setText(getArguments().getString(MESSAGE_ARG));
                    }
                }

                builder.setView(view);

                return builder.create();
            }
        }
        return null;
    }

    public final void setListener(Context context) {
        // Any host that is not an AppDialogListener fails with ClassCastException, including a
        // null context, because instanceof is false for null.
        if (context instanceof AppDialogListener) {
            listener = (AppDialogListener) context;
        } else {
            throw new ClassCastException(context + " must implement AppDialogListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setListener(context);
    }
}
