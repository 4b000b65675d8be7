/*
 * A confirmation dialog that takes its title, text and button labels from getStringOverride and
 * forwards the two button presses to an optional approve/reject callback supplied through
 * newInstance.
 */
package com.galvoria.client.ui.fragments;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

public class TakeOwnershipDialog extends UserInteractionDialog {

    public DialogUtil.IUserInteractionCallback callback;

    /**
     * The callback is stored in a field on the instance, not in the fragment arguments.
     */
    public static TakeOwnershipDialog newInstance(DialogUtil.IUserInteractionCallback callback) {
        TakeOwnershipDialog dialog = new TakeOwnershipDialog();
        dialog.setCallback(callback);
        return dialog;
    }

    @Override
    public String getContent() {
        return getStringOverride(R.string.take_ownership_content);
    }

    @Override
    public String getFirstActionButtonText() {
        return getStringOverride(R.string.take_ownership_ok);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public String getSecondActionButtonText() {
        return getStringOverride(R.string.take_ownership_cancel);
    }

    @Override
    @NonNull
    public String getTitle() {
        return getStringOverride(R.string.take_ownership_title);
    }

    @Override
    public void onFirstActionButtonClick() {
        // The field is copied to a local before the null check; with no callback set, the press
        // does nothing further.
        DialogUtil.IUserInteractionCallback callback = this.callback;
        if (callback != null) {
            callback.onApproved();
        }
    }

    @Override
    public void onSecondActionButtonClick() {
        // Unlike the first button, this one runs the base class handling first and then reports
        // the rejection.
        super.onSecondActionButtonClick();
        DialogUtil.IUserInteractionCallback callback = this.callback;
        if (callback != null) {
            callback.onRejected();
        }
    }

    public void setCallback(DialogUtil.IUserInteractionCallback callback) {
        this.callback = callback;
    }
}
