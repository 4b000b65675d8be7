/*
 * Static helpers that build AlertDialogs or show DialogFragments, pairing button labels with
 * listener wrappers around IDialogAction callbacks or plain click listeners. Most helpers return
 * the created Dialog whether or not it was shown, so callers can keep it or dismiss it later with
 * dismissDialog. Each helper gates the show step in its own way: canShowDialog,
 * ForegroundAwareContext.isActive, isAllowedToShowDialog or an isInForeground check, while a few
 * show unconditionally. Several overloads delegate to a fuller one, passing null for the neutral
 * button, the checkbox items or the listener.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.CrashLogger;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.activities.DialogClickListener;
import com.galvoria.client.ui.activities.DialogActionClickListener;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.activities.InventoryDialogListener;
import com.galvoria.client.ui.dialogs.EndBreakDialog;
import com.galvoria.client.ui.dialogs.StartBreakDialog;
import com.galvoria.client.ui.fragments.TakeOwnershipDialog;
import com.galvoria.client.ui.fragments.UnloadItemDialog;
import com.galvoria.client.util.ui.ForegroundAwareContext;

import evlaria.content.breaks.BreakActions;


import app.dialogs.CloseDialogListener;
import app.dialogs.DialogActionConfirmListener;
import app.dialogs.DismissConfirmDialogListener;
import app.dialogs.DismissDialogListener;
import app.dialogs.EndDialogListener;
import app.dialogs.HideDialogListener;
import app.dialogs.NoopDialogListener;
import app.dialogs.StartActivityClickListener;

public class DialogUtil {
    /**
     * A ForegroundAwareContext is judged by isActive even if it is also an Activity, since that
     * branch is tested first. A plain Activity passes unless it is finishing, and any other
     * context, such as an application context, returns false.
     */
    public static boolean canShowDialog(@NonNull Context ctx){
        if (ctx instanceof ForegroundAwareContext) {
            ForegroundAwareContext activity = (ForegroundAwareContext) ctx;
            return activity.isActive();
        } else if (ctx instanceof Activity) {
            return !((Activity) ctx).isFinishing();
        }
        return false;
    }

    /**
     * Approve/reject callback handed to TakeOwnershipDialog and UnloadItemDialog.
     */
    public interface IUserInteractionCallback {
        void onApproved();

        void onRejected();
    }

    public static Dialog createDecisionDialog(@NonNull ForegroundAwareContext ctx,
                                              String title,
                                              String message,
                                              String positiveButtonText,
                                              String negativeButtonText,
                                              @Nullable IDialogAction positiveAction,
                                              @Nullable IDialogAction negativeAction) {

        // Delegates with a null neutral label and a null neutral action; AlertDialog shows no
        // button for a null label.
        return createDecisionDialog(ctx, title, message, positiveButtonText, negativeButtonText, null, positiveAction, negativeAction, null);
    }

    public static Dialog createDecisionDialog(@NonNull ForegroundAwareContext ctx,
                                              String title,
                                              String message,
                                              String positiveButtonText,
                                              String negativeButtonText,
                                              String neutralButtonText,
                                              @Nullable IDialogAction positiveAction,
                                              @Nullable IDialogAction negativeAction,
                                              @Nullable IDialogAction neutralAction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());
        // TextUtils.isEmpty is true for both null and the empty string, so the empty title that
        // createYesNoDialog passes for titleRes 0 leaves the dialog untitled.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Each button gets a DialogClickListener even when its action is null.
        builder.setPositiveButton(positiveButtonText, new DialogClickListener(positiveAction));
        builder.setNegativeButton(negativeButtonText, new DialogClickListener(negativeAction));
        builder.setNeutralButton(neutralButtonText, new DialogClickListener(neutralAction));

        Dialog dialog = builder.create();
        // The dialog is made non-cancelable only when it is shown; if ctx is inactive, it is
        // returned unshown and still cancelable.
        if (ctx.isActive()) {
            dialog.setCancelable(false);
            dialog.show();
        }
        return dialog;
    }

    public static Dialog createDialogOk(@NonNull Context ctx, String message, DialogInterface.OnDismissListener dismissListener) {

        // A null click listener still gives a working OK button, because AlertDialog dismisses on
        // button clicks, and that dismissal reaches dismissListener.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        dialog.setOnDismissListener(dismissListener);

        if (canShowDialog(ctx)) {
            // Any exception from show() is discarded, so the caller gets the dialog back even if
            // it never appeared.
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    public static Dialog createDialogOkCancel(@NonNull Context ctx, String message,
                                              IDialogAction positiveAction,
                                              IDialogAction negativeAction, boolean cancelable) {

        // Unlike the other helpers, this one shows the dialog without any foreground or finishing
        // check. The positive button goes through InventoryDialogListener and the negative button
        // through DialogClickListener.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new InventoryDialogListener(positiveAction))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(negativeAction))
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }

    public static void createOkCancelDialog(@NonNull BaseActivity ctx, @StringRes int messageRes, @Nullable Intent okIntent, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The message resource is used as the title; no body text is set.
        builder.setTitle(messageRes);
        // OK hands the intent, the activity and the request code to StartActivityClickListener;
        // cancel uses the shared DismissDialogListener.
        builder.setPositiveButton(android.R.string.ok, new StartActivityClickListener(okIntent, ctx, requestCode));
        builder.setNegativeButton(android.R.string.cancel, DismissDialogListener.INSTANCE);
        Dialog dialog = builder.create();

        // When the activity is in the background or finishing, the dialog is dropped, since
        // nothing is returned.
        if (ctx.isInForeground() && !ctx.isFinishing()) {
            dialog.show();
        }
    }

    public static void createTakeOwnershipDialog(ForegroundAwareActivity activity, IUserInteractionCallback callback) {
        // A null or background activity makes this a silent no-op, and the callback is never
        // invoked in that case.
        if (activity == null || !activity.isInForeground()) {
            return;
        }
        TakeOwnershipDialog takeOwnershipDialog = TakeOwnershipDialog.newInstance(callback);
        takeOwnershipDialog.show(activity.getSupportFragmentManager(), "takeOwnershipDialog");
    }

    public static void createUnloadDialog(ForegroundAwareActivity activity, String accountName, int orderId, IUserInteractionCallback callback) {
        // Same foreground guard as createTakeOwnershipDialog; the account name and order id go
        // only to the dialog's factory.
        if (activity == null || !activity.isInForeground()) {
            return;
        }
        UnloadItemDialog unloadItemDialog = UnloadItemDialog.newInstance(callback, accountName, orderId);
        unloadItemDialog.show(activity.getSupportFragmentManager(), "unloadItemDialog");
    }

    public static Dialog createYesNoDialog(@NonNull ForegroundAwareContext ctx, @StringRes int titleRes, @StringRes int messageRes, @Nullable IDialogAction positiveAction, @Nullable IDialogAction negativeAction) {
        // A titleRes of 0 leaves the title empty, which createDecisionDialog skips; messageRes has
        // no such guard and is always resolved.
        String title = "";
        if (titleRes != 0) {
            title = BringgResources.INSTANCE.getString(titleRes);
        }
        BringgResources res = BringgResources.INSTANCE;
        String message = res.getString(messageRes);
        String positiveText = res.getString(R.string.yes);
        String negativeText = res.getString(R.string.no);
        // Everything is resolved to strings and the String overload is used, so the dialog becomes
        // non-cancelable when shown.
        return createDecisionDialog(ctx, title, message, positiveText, negativeText, positiveAction, negativeAction);
    }

    /**
     * The dialog returned by createDecisionDialog is discarded, so callers cannot dismiss it
     * through this helper.
     */
    public static void createYesNoWithCheckboxDialog(ForegroundAwareContext ctx,
                                                     int title,
                                                     IDialogAction yesAction,
                                                     IDialogAction cancelAction,
                                                     final CharSequence[] items,
                                                     DialogInterface.OnMultiChoiceClickListener checkedListener) {
        // The title goes in with msg null, so the checkbox list is shown instead
        // of body text.
        createDecisionDialog(ctx, title, null, R.string.yes, R.string.no, yesAction, cancelAction, items, checkedListener);
    }

    /**
     * Stricter than canShowDialog: the app must be in the foreground, and the wrapped context must
     * itself be a non-finishing Activity.
     */
    public static boolean isAllowedToShowDialog(@NonNull ForegroundAwareContext ctx) {
        //If the app is in foreground and the activity in real foreground.
        return ctx.isInForeground() && ctx.getContext() != null && ctx.getContext() instanceof Activity && !((Activity) ctx.getContext()).isFinishing();
    }

    @NonNull
    public static Dialog showAlert(@NonNull Context ctx, String message) {
        // The cast picks the OnDismissListener overload; a bare null would match both
        // three-argument showAlert overloads that take a Context and a String.
        return showAlert(ctx, message, (DialogInterface.OnDismissListener) null);
    }

    public static void showAlertMessage(Context ctx, String message) {
        // Shows immediately with no canShowDialog check and returns nothing.
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, DismissDialogListener.INSTANCE)
                .show();
    }

    @NonNull
    public static Dialog showAlert(@NonNull Context ctx, String message, @Nullable DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The message is set as the title, so it appears in the title area rather than the body.
        builder.setTitle(message);
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        builder.setNeutralButton(android.R.string.ok, HideDialogListener.INSTANCE);

        Dialog dialog = builder.create();
        // Failures from show() are printed and swallowed; the dialog is returned in either path.
        try {
            if (canShowDialog(ctx)) {
                dialog.show();
            }
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static Dialog showAlert(@NonNull Context ctx, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);

        // Unlike the overload above, this one does not wrap show() in try/catch.
        builder.setNeutralButton(android.R.string.ok, EndDialogListener.INSTANCE);

        Dialog dialog = builder.create();
        if (canShowDialog(ctx)) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog createDecisionDialog(@NonNull ForegroundAwareContext ctx,
                                              @StringRes int title,
                                              String msg,
                                              @StringRes int positiveButtonRes,
                                              @StringRes int negativeButtonRes,
                                              IDialogAction positiveAction,
                                              IDialogAction negativeAction) {

        // Passes null items and a null listener, so a null msg leaves the body empty.
        return createDecisionDialog(ctx, title, msg, positiveButtonRes, negativeButtonRes, positiveAction, negativeAction, null, null);
    }

    public static Dialog createDecisionDialog(@NonNull ForegroundAwareContext ctx,
                                              @StringRes int title,
                                              @StringRes int msg,
                                              @StringRes int positiveButtonRes,
                                              @StringRes int negativeButtonRes,
                                              IDialogAction positiveAction,
                                              IDialogAction negativeAction) {

        // The int msg is resolved to a string first, which is how this overload differs from the
        // one above.
        return createDecisionDialog(ctx, title, BringgResources.INSTANCE.getString(msg), positiveButtonRes, negativeButtonRes, positiveAction, negativeAction, null, null);
    }

    public static Dialog createDecisionDialog(@NonNull ForegroundAwareContext ctx,
                                              @StringRes int title,
                                              String msg,
                                              @StringRes int positiveButtonRes,
                                              @StringRes int negativeButtonRes,
                                              IDialogAction positiveAction,
                                              IDialogAction negativeAction,
                                              final CharSequence[] items,
                                              DialogInterface.OnMultiChoiceClickListener checkedListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());
        // A title of 0 is skipped; the button resources have no such guard.
        if (title != 0) {
            builder.setTitle(title);
        }
        // These overloads wrap actions in DialogActionClickListener and
        // DialogActionConfirmListener, rather than the DialogClickListener used by the String
        // overloads.
        builder.setPositiveButton(positiveButtonRes, new DialogActionClickListener(positiveAction));
        builder.setNegativeButton(negativeButtonRes, new DialogActionConfirmListener(negativeAction));
        // A message takes precedence: the checkbox list appears only when msg is null and both
        // items and checkedListener are given. The null checked-state array starts every box
        // unchecked.
        if (msg != null) {
            builder.setMessage(msg);
        } else if (items != null && checkedListener != null) {
            builder.setMultiChoiceItems(items, null, checkedListener);
        }

        Dialog dialog = builder.create();
        // The show step is gated by isAllowedToShowDialog, and cancelability is left at the
        // builder default.
        if (isAllowedToShowDialog(ctx)) {
            dialog.show();
        }
        return dialog;
    }

    @NonNull
    public static Dialog showAlert(@NonNull ForegroundAwareContext ctx, @StringRes int title, @StringRes int message) {
        // A null listener makes the neutral button use NoopDialogListener.
        return showAlert(ctx, title, message, (DialogInterface.OnClickListener) null);
    }

    @NonNull
    public static Dialog showAlert(@NonNull ForegroundAwareContext ctx, @StringRes int title, @StringRes int message, @Nullable DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());
        if (title != 0) {
            // A title of 0 is skipped, but message must be a valid resource id.
            builder.setTitle(BringgResources.INSTANCE.getString(title));
        }
        builder.setMessage(BringgResources.INSTANCE.getString(message));

        builder.setNeutralButton(android.R.string.ok, listener == null ? NoopDialogListener.INSTANCE : listener);

        Dialog dialog = builder.create();
        // The dialog is shown only when ctx is active. Any Throwable from show() is reported to
        // ActionMonitor and CrashLogger instead of propagating, and the dialog is still returned.
        if (ctx.isActive()) {
            try {
                dialog.show();
            } catch (Throwable caught) {
                ActionMonitor.getInstance()
                        .onError("ContentValues", "failed to display inventory error dialog");
                CrashLogger.INSTANCE.log(caught);
            }
        }
        return dialog;
    }

    @NonNull
    public static Dialog showAlert(@NonNull ForegroundAwareContext ctx, @StringRes int title, @StringRes int message, @StringRes int buttonText, DialogInterface.OnClickListener onCloseListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx.getContext());
        if (title != 0) {
            builder.setTitle(BringgResources.INSTANCE.getString(title));
        }
        builder.setMessage(BringgResources.INSTANCE.getString(message));
        // The label is a string resource resolved through BringgResources, and a null
        // onCloseListener falls back to DismissConfirmDialogListener.
        builder.setPositiveButton(BringgResources.INSTANCE.getString(buttonText), onCloseListener == null ? DismissConfirmDialogListener.INSTANCE : onCloseListener);

        Dialog dialog = builder.create();
        // Once shown, the dialog cannot be closed by a back press or an outside touch, so the
        // positive button is the only way out.
        if (ctx.isActive()) {
            dialog.setCancelable(false);
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(@NonNull DialogInterface dlg) {
        // A Dialog is dismissed only if it is showing, which covers dialogs the helpers created
        // but never showed; any other DialogInterface is dismissed directly.
        if (dlg instanceof Dialog) {
            if (((Dialog) dlg).isShowing()) {
                dlg.dismiss();
            }
        } else {
            dlg.dismiss();
        }
    }

    public static Dialog showAskIfToCloseTasks(Context context, int incompleteTasks,@Nullable DialogInterface.OnClickListener okListener, @Nullable DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String text;
        int confirm;
        int cancel;

        // Exactly one incomplete task gets the singular texts. Any other count, including 0, takes
        // the plural format; for example, 3 fills incomplete_order_count with 3.
        if (incompleteTasks == 1) {
            text = BringgResources.INSTANCE.getString(R.string.message_got_home_and_task_not_completed);
            confirm = R.string.confirm_got_home_and_task_not_completed;
            cancel = R.string.cancel_got_home_and_task_not_completed;
        } else {
            text = BringgResources.INSTANCE.getStringFormat(R.string.message_got_home_and_tasks_not_completed)
                    .with("incomplete_order_count", incompleteTasks)
                    .format();

            confirm = R.string.confirm_got_home_and_tasks_not_completed;
            cancel = R.string.cancel_got_home_and_tasks_not_completed;
        }

        // Labels and listeners are paired crosswise: the confirm label sits on the negative button
        // with cancelListener, and the cancel label sits on the positive button with okListener.
        // show() runs unconditionally, and the dialog is non-cancelable.
        return builder
                .setMessage(text)
                .setNegativeButton(confirm, cancelListener)
                .setPositiveButton(cancel, okListener)
                .setCancelable(false)
                .show();
    }

    public static void showEndBreakDialog(@Nullable ForegroundAwareActivity activity, long breakId, @NonNull BreakActions actions) {
        // A null or background activity skips the dialog silently; the tag from getTAG lets the
        // FragmentManager find it later.
        if (activity == null || !activity.isInForeground()) {
            return;
        }

        EndBreakDialog dlg = EndBreakDialog.newInstance(breakId, actions);
        dlg.show(activity.getSupportFragmentManager(), EndBreakDialog.getTAG());
    }

    public static void showStartBreakDialog(@Nullable ForegroundAwareActivity activity, long breakId, @NonNull BreakActions actions) {
        // Same guard and tagging as showEndBreakDialog.
        if (activity == null || !activity.isInForeground()) {
            return;
        }

        StartBreakDialog dlg = StartBreakDialog.newInstance(breakId, actions);
        dlg.show(activity.getSupportFragmentManager(), StartBreakDialog.getTAG());
    }
}
