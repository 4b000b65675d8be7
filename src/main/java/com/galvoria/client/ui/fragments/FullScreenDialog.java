/*
 * Gives full-screen alert dialogs a fixed layout in which subclasses supply the title, button
 * labels, an optional extra view, click actions and an input check. onAttach binds the host as
 * FullScreenDialogInterface and onDetach clears it. onCreate dismisses at once on invalid input,
 * or else plays an alert sound and hides the platform action bar. onViewCreated then fills the
 * layout: buttons and colors, the phone button when allowed, the extra view and the title.
 * closeDialog dismisses only while the dialog is resumed.
 */
package com.galvoria.client.ui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.PhoneUtil;
import com.galvoria.client.util.SoundUtil;

import evlaria.models.tasks.Task;
import evlaria.util.ext.StringExtensions;

import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

/**
 * This dialog is used as a "base" dialog and isn't expected to be created on its own.
 */
public abstract class FullScreenDialog extends DialogFragment {

    /**
     * Non-null only between attach and detach; code using it outside that span gets null.
     */
    public FullScreenDialogInterface callback;
    /**
     * Assigned in onViewCreated, so setTitle may only be called after the view is created.
     */
    public TextView titleView;

    /**
     * Interface for the host activity
     */
    public interface FullScreenDialogInterface {
        Task getLocalTask(long localId);
    }

    @NonNull
    public abstract String getTitleText();

    public abstract String getPositiveButtonText();

    public abstract String getNegativeButtonText();

    /**
     * The extra view is added to the given container; returning null adds nothing.
     */
    public abstract View getExtraLayout(@NonNull ViewGroup parentView);

    /**
     * Do something when the positive button is clicked
     */
    public abstract void onPositiveClick();

    /**
     * Do something when the negative button is clicked
     */
    public abstract void onNegativeClick();

    /**
     * Override to validate the input that created this dialog, in order to not show it when invalid
     *
     * @return true if the input is invalid or false otherwise
     */
    public abstract boolean isInvalidInput();

    /**
     * When overridden to return false, the "not now" button will be removed
     *
     * @return true by default
     */
    public boolean shouldShowNotNowButton() {
        return true;
    }

    /**
     * The phone button is shown only when this returns true and an office number exists as well.
     */
    public boolean showPhoneButton() {
        return false;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_screen_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.full_screen_dialog_title);
        TextView buttonPositive = view.findViewById(R.id.full_screen_dialog_positive_button);
        TextView buttonNegative = view.findViewById(R.id.full_screen_dialog_negative_button);
        View phoneButton = view.findViewById(R.id.full_screen_dialog_phone_button);
        ViewGroup linearLayoutExtra = view.findViewById(R.id.full_screen_extra_layout);

        int color = ColorManager.INSTANCE.getColor(buttonPositive.getContext());
        // Only non-zero color values are applied; otherwise the layout's own background stays.
        if (color != 0) {
            buttonPositive.setBackgroundColor(color);
        }
        buttonPositive.setText(getPositiveButtonText());
        buttonPositive.setOnClickListener(new NavigationBackClickListener(this));
        // When the not-now button is off it is set to GONE, so the rest of the layout closes the
        // gap it leaves.
        if (shouldShowNotNowButton()) {
            buttonNegative.setBackgroundResource(R.drawable.button_transparent_theme);
            buttonNegative.setText(getNegativeButtonText());
            buttonNegative.setOnClickListener(new ShiftAndDialogClickListener(this));
        } else {
            buttonNegative.setVisibility(View.GONE);
        }
        // Both conditions are needed; otherwise the phone button is set to GONE.
        if (PhoneUtil.hasOfficeNumber() && showPhoneButton()) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(new DrawerAndMapClickListener(this));
        } else {
            phoneButton.setVisibility(View.GONE);
        }
        View extraLayout = getExtraLayout(linearLayoutExtra);
        if (extraLayout != null) {
            linearLayoutExtra.addView(extraLayout);
        }
        // The outer container takes the overlay background color resolved against the current
        // theme.
        view.findViewById(R.id.full_screen_dialog_main_parent).setBackgroundColor(ResourcesCompat.getColor(buttonPositive.getResources(), R.color.overlay_background_color, buttonPositive.getContext().getTheme()));

        // Called last, once titleView has been assigned above.
        setTitle(getTitleText());
    }

    /**
     * Both attach overloads bind the host, so the callback is set whichever one the framework
     * calls; when both run, the same host is just assigned twice.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        setCallback(activity);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setCallback(context);
    }

    /**
     * Throws ClassCastException when the host does not implement the interface, so the mismatch
     * shows up at attach time.
     */
    public final void setCallback(@NonNull Context context) {
        if (context instanceof FullScreenDialogInterface) {
            callback = (FullScreenDialogInterface) context;
        } else {
            throw new ClassCastException(context + " must implement FullScreenDialogInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * The input check runs before any view exists, and an invalid dialog is dismissed before the
     * sound plays or the action bar is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isInvalidInput()) {
            dismiss();
            return;
        }

        playAlertAtMaxVolume();
        hideActionBar();
    }

    /**
     * Works on the platform ActionBar from getActionBar; a missing activity or bar is skipped.
     */
    public void hideActionBar() {
        Activity activity = getActivity();
        ActionBar actionBar = activity == null ? null : activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Plays a strong notification sound once
     */
    public void playAlertAtMaxVolume() {
        SoundUtil.playStrongNotificationOnce();
    }


    /**
     * The text is set even when empty; a null or empty title also hides the view.
     */
    public void setTitle(@NonNull String titleText) {
        titleView.setText(titleText);

        if (StringExtensions.isNullOrEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        }
    }


    /**
     * Closes the dialog only while it is resumed, otherwise logs an error and leaves it open.
     */
    public final void closeDialog() {
        if (isResumed()) {
            dismiss();
            FragmentActivity activity = getActivity();
            // When dismiss leaves no Dialog object, a host activity that is an OnDismissListener
            // is called directly with null as the dialog, so it must accept null.
            if (this.getDialog() == null && (activity instanceof DialogInterface.OnDismissListener)) {
                DialogInterface.OnDismissListener onDismissListener = (DialogInterface.OnDismissListener)activity;
                onDismissListener.onDismiss(null);
            }
        } else {
            ActionMonitor.getInstance().onError("FullScreenDialog", "button clicked and isResumed returns false");
        }
    }
}
