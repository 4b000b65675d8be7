/*
 * Builds a full-screen, frameless dialog whose icon, title, body text and up to two action buttons
 * come from abstract getters that a subclass supplies. onCreateDialog sets up a translucent,
 * full-size window. onCreateView then inflates the layout, stores the five views in fields and
 * calls initView, which fills each part or hides it with GONE when its value is empty. Because
 * setIcon, initContent and initUserInteractionOptions read those fields, they work only after
 * onCreateView has run. show is overridden so that a dialog shown after state has been saved is
 * still added instead of throwing.
 */
package com.galvoria.client.ui.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.listeners.AddImageClickListener;
import app.ui.listeners.NavigationBackClickListener;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.FontAwesomeStyle;
import com.galvoria.client.util.FontAwesomeUtil;

public abstract class UserInteractionDialog extends DialogFragment {

    /**
     * Resource ids are never 0, so 0 marks "no icon", and setIcon hides the icon view for it.
     */
    public static final int NO_VALUE = 0;

    @NonNull
    public TextView iconView;
    @NonNull
    public TextView titleView;
    @NonNull
    public TextView contentView;
    @NonNull
    public TextView firstActionButton;
    @NonNull
    public TextView secondActionButton;
    @NonNull
    public View rootView;

    /**
     * Switches the icon view to the light FontAwesome typeface before setting the text, so the
     * string resource is drawn with the icon font; setIconStyle can change the style afterwards.
     */
    public void setIcon(@StringRes int icon) {
        if (icon == NO_VALUE) {
            iconView.setVisibility(View.GONE);
        } else {
            FontAwesomeUtil.setTypeface(iconView, FontAwesomeStyle.LIGHT);
            iconView.setText(icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    public String getStringOverride(@StringRes int stringRes) {
        return BringgResources.INSTANCE.getString(stringRes);
    }

    public void initContent() {
        String content = getContent();
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Each button is either shown with its label and a click listener that receives this dialog,
     * or removed from the layout when its text is null or empty, since TextUtils.isEmpty treats
     * both alike.
     */
    public void initUserInteractionOptions(View view) {

        String firstActionButtonText = getFirstActionButtonText();
        if (!TextUtils.isEmpty(firstActionButtonText)) {
            firstActionButton.setText(firstActionButtonText);
            firstActionButton.setOnClickListener(new NavigationBackClickListener(this));
        } else {
            firstActionButton.setVisibility(View.GONE);
        }

        final String secondActionButtonText = getSecondActionButtonText();
        if (!TextUtils.isEmpty(secondActionButtonText)) {
            secondActionButton.setText(secondActionButtonText);
            secondActionButton.setOnClickListener(new AddImageClickListener(this));
        } else {
            secondActionButton.setVisibility(View.GONE);
    }
    }

    public void initView() {
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        @StringRes int icon = getIcon();
        setIcon(icon);
        initContent();
        initUserInteractionOptions(rootView);
    }

    @LayoutRes
    public int getLayoutResourceId() {
        return R.layout.user_interaction_dialog;
    }

    public abstract void onFirstActionButtonClick();

    /**
     * Optional hook with an empty default, unlike the first button's handler, which every subclass
     * must implement.
     */
    public void onSecondActionButtonClick() {
        //nothing to do
    }

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getContent();

    @Nullable
    public abstract String getFirstActionButtonText();

    @Nullable
    public abstract String getSecondActionButtonText();

    @StringRes
    public abstract int getIcon();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to come before super.onCreateDialog, which reads the style and theme when
        // it creates the Dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, and that happens
        // later in the fragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // An alpha of 80 out of 255 leaves the color manager's color at about 31% opacity, so
            // the screen behind shows through the full-size window.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(ColorUtils.setAlphaComponent(ColorManager.INSTANCE.getColor(dialog.getContext()), 80)));
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fields must be assigned before
        // initView, which reads them.
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);
        this.rootView = rootView;
        iconView = rootView.findViewById(R.id.user_interaction_icon);
        titleView = rootView.findViewById(R.id.user_interaction_title);
        contentView = rootView.findViewById(R.id.user_interaction_content);
        firstActionButton = rootView.findViewById(R.id.user_interaction_first_action_button);
        secondActionButton = rootView.findViewById(R.id.user_interaction_second_action_button);
        initView();
        // Makes the root fill the window that onCreateDialog sized to MATCH_PARENT.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    public void setIconStyle(@NonNull FontAwesomeStyle fontAwesomeStyle) {
        FontAwesomeUtil.setTypeface(iconView, fontAwesomeStyle);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // fall back to a commit that allows state loss when the regular show fails
        try {
            // Committing after the host's state is saved throws IllegalStateException. The
            // fallback adds the same fragment with commitAllowingStateLoss, so the dialog may be
            // missing if that state is later restored.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Hook that returns true by default; subclasses may override it.
     */
    public boolean autoDismissOnButtonClick() {
        return true;
    }
}
