/*
 * Shows the dark dialog_app_theme layout with an OK button and a not-now button, and runs a
 * DialogCountdownTimer alongside it. Button labels, message and countdown length come from
 * fragment arguments, which subclasses fill through the protected keys. The timer is created and
 * started in onActivityCreated and cancelled in onDestroyView. The host activity becomes the
 * AppDialogListener on attach, and onDismiss calls an optional dismiss listener.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;

import app.dialogs.DialogCountdownTimer;
import app.ui.listeners.DrawerAndMapClickListener;

public class CountdownDialog extends DialogFragment {

    /**
     * Argument keys shared with subclasses; button labels are string resource ids, the message is
     * a resolved string and the countdown is an int.
     */
    protected static final String MESSAGE_ARG = "message";
    protected static final String OK_MESSAGE_ARG = "okButtonTextId";
    protected static final String CANCEL_MESSAGE_ARG = "cancelButtonTextId";
    protected static final String COUNTDOWN_ARG = "countdown";

    /**
     * 15000 ms, used when the countdown argument is absent, as in OnMyWayDialog.
     */
    public static final int COUNTDOWN_DEFAULT_MILLIS = 15 * 1000;

    public AppDialogListener listener;
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Time text view from the layout, exposed for code outside this class; it is null until
     * onCreateDialog has inflated the layout.
     */
    public TextView onMyWayTimeView;

    /**
     * Set only by onCancel, that is by a back press or an outside touch. Both button paths call
     * dismiss(), which does not trigger onCancel, so they leave this false.
     */
    public boolean cancelled = false;
    public boolean paused = false;

    private DialogCountdownTimer countdownTimer;

    @NonNull
    public static CountdownDialog newInstance(int countdownMillis, String message, int okButtonTextId) {
        CountdownDialog dlg = new CountdownDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, message);
        args.putInt(OK_MESSAGE_ARG, okButtonTextId);
        args.putInt(COUNTDOWN_ARG, countdownMillis);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int millis = COUNTDOWN_DEFAULT_MILLIS;
        if (getArguments() != null && getArguments().containsKey(COUNTDOWN_ARG)) {
            millis = getArguments().getInt(COUNTDOWN_ARG);
        }

        // values below one second are taken as seconds
        if (millis < 1000) {
            // For example, an argument of 15 becomes 15000 ms, 1500 is kept as 1500 ms, and 0
            // stays 0.
            millis *= 1000;
        }
        // A new timer is made on each activity creation, and the timer bound to the fragment is
        // passed the computed duration and 1000L.
        countdownTimer = new DialogCountdownTimer(this, millis, 1000L);
        countdownTimer.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setListener(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the timer once the view is destroyed; clearing the field keeps a
        // later pass from cancelling it again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_DARK);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.dialog_app_theme, null);

        Button okButton = (Button) view.findViewById(R.id.dialog_app_theme_ok);

        if (getArguments() != null && getArguments().containsKey(OK_MESSAGE_ARG)) {
            okButton.setText(getArguments().getInt(OK_MESSAGE_ARG));
        }
        // DrawerAndMapClickListener receives this fragment and handles the OK click; unlike the
        // not-now handler, nothing here calls the AppDialogListener or dismisses.
        okButton.setOnClickListener(new DrawerAndMapClickListener(this));

        Button notNowButton = (Button) view.findViewById(R.id.dialog_app_theme_not_now);
        // Without the cancel label argument, as with this class's newInstance, the button keeps
        // its layout text.
        if (getArguments() != null && getArguments().containsKey(CANCEL_MESSAGE_ARG)) {
            notNowButton.setText(getArguments().getInt(CANCEL_MESSAGE_ARG));
        }

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNotNowButtonClick(CountdownDialog.this);
                }
                dismiss();
            }
        });

        TextView msgTextView = (TextView) view.findViewById(R.id.dialog_app_theme_text);
        if (msgTextView != null) {
            if (getArguments() != null && getArguments().containsKey(MESSAGE_ARG)) {
                msgTextView.setText(getArguments().getString(MESSAGE_ARG));
            }
        }

        onMyWayTimeView = (TextView) view.findViewById(R.id.dialog_on_my_way_time);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener is told after the fragment's own handling, so it fires on button
        // dismissals and on cancels alike.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public final void setListener(Context context) {
        // Hosts that do not implement AppDialogListener make attachment fail with
        // ClassCastException.
        if (context instanceof AppDialogListener) {
            listener = (AppDialogListener) context;
        } else {
            throw new ClassCastException(context + " must implement AppDialogListener");
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setListener(context);
    }
}
