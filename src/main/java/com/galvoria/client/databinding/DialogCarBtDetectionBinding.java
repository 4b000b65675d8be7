/*
 * Wraps the dialog_car_bt_detection layout in final typed fields: a RelativeLayout root and
 * thirteen child views, among them a CheckBox, a RecyclerView, an ExpansionHeader, an
 * ExpansionLayout and several TranslatableTextViews and ImageViews. Both inflate methods end in
 * bind, which can also take a view tree built elsewhere. bind checks all thirteen ids one after
 * another and either returns the binding or throws naming the first missing one.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.ExpansionHeader;
import com.galvoria.client.ui.Views.ExpansionLayout;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * Each public field is final and assigned once in the constructor, so a binding always points at
 * the same view objects it was built with.
 */
public final class DialogCarBtDetectionBinding implements ViewBinding {
@NonNull
public final RelativeLayout rootView;

@NonNull
public final CheckBox dialogCarBtChkDontShowAgain;

@NonNull
public final ExpansionHeader dialogCarBtExpansionHeader;

@NonNull
public final ImageView dialogCarBtIcon;

@NonNull
public final LinearLayout dialogCarBtMainLayout;

@NonNull
public final TranslatableTextView dialogCarBtMessage;

@NonNull
public final RecyclerView dialogCarBtRecyclerView;

@NonNull
public final LinearLayout dialogCarBtShowMoreContainer;

@NonNull
public final TranslatableTextView dialogCarBtShowMoreTxt;

@NonNull
public final TranslatableTextView dialogCarBtTitle;

@NonNull
public final FontAwesomeTextView dialogCarBtnClose;

@NonNull
public final TranslatableTextView dialogCarBtnOk;

@NonNull
public final ExpansionLayout expansionLayout;

@NonNull
public final ImageView headerIndicator;

/**
 * Takes every view ready-made and performs no lookup or null check itself; bind is the path that
 * verifies each view exists before calling it.
 */
public DialogCarBtDetectionBinding(@NonNull RelativeLayout rootView,
                                    @NonNull CheckBox dialogCarBtChkDontShowAgain,
                                    @NonNull ExpansionHeader dialogCarBtExpansionHeader,
                                    @NonNull ImageView dialogCarBtIcon,
                                    @NonNull LinearLayout dialogCarBtMainLayout,
                                    @NonNull TranslatableTextView dialogCarBtMessage,
                                    @NonNull RecyclerView dialogCarBtRecyclerView,
                                    @NonNull LinearLayout dialogCarBtShowMoreContainer,
                                    @NonNull TranslatableTextView dialogCarBtShowMoreTxt,
                                    @NonNull TranslatableTextView dialogCarBtTitle,
                                    @NonNull FontAwesomeTextView dialogCarBtnClose,
                                    @NonNull TranslatableTextView dialogCarBtnOk,
                                    @NonNull ExpansionLayout expansionLayout,
                                    @NonNull ImageView headerIndicator) {
    this.rootView = rootView;
    this.dialogCarBtChkDontShowAgain = dialogCarBtChkDontShowAgain;
    this.dialogCarBtExpansionHeader = dialogCarBtExpansionHeader;
    this.dialogCarBtIcon = dialogCarBtIcon;
    this.dialogCarBtMainLayout = dialogCarBtMainLayout;
    this.dialogCarBtMessage = dialogCarBtMessage;
    this.dialogCarBtRecyclerView = dialogCarBtRecyclerView;
    this.dialogCarBtShowMoreContainer = dialogCarBtShowMoreContainer;
    this.dialogCarBtShowMoreTxt = dialogCarBtShowMoreTxt;
    this.dialogCarBtTitle = dialogCarBtTitle;
    this.dialogCarBtnClose = dialogCarBtnClose;
    this.dialogCarBtnOk = dialogCarBtnOk;
    this.expansionLayout = expansionLayout;
    this.headerIndicator = headerIndicator;
}

@Override
@NonNull
public RelativeLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogCarBtDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: no parent is passed, so the root gets no parent layout
    // params and is not added anywhere.
    return inflate(inflater, null, false);
}

@NonNull
public static DialogCarBtDetectionBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root; when a
    // parent is given it still supplies layout params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.dialog_car_bt_detection, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogCarBtDetectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, skipping the
    // constructor call at the end of the block.
    missingId:
    {
        // Order matters for reporting: with several views missing, the first one in this sequence,
        // starting here, is the one named.
        id = R.id.dialog_car_bt_chk_dont_show_again;
        CheckBox dialogCarBtChkDontShowAgain = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtChkDontShowAgain == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_expansion_header;
        ExpansionHeader dialogCarBtExpansionHeader = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtExpansionHeader == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_icon;
        ImageView dialogCarBtIcon = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtIcon == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_main_layout;
        LinearLayout dialogCarBtMainLayout = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtMainLayout == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_message;
        TranslatableTextView dialogCarBtMessage = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtMessage == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_recycler_view;
        RecyclerView dialogCarBtRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtRecyclerView == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_show_more_container;
        LinearLayout dialogCarBtShowMoreContainer = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtShowMoreContainer == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_show_more_txt;
        TranslatableTextView dialogCarBtShowMoreTxt = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtShowMoreTxt == null) {
            break missingId;
        }

        id = R.id.dialog_car_bt_title;
        TranslatableTextView dialogCarBtTitle = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtTitle == null) {
            break missingId;
        }

        id = R.id.dialog_car_btn_close;
        FontAwesomeTextView dialogCarBtnClose = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtnClose == null) {
            break missingId;
        }

        id = R.id.dialog_car_btn_ok;
        TranslatableTextView dialogCarBtnOk = ViewBindings.findChildViewById(rootView, id);
        if (dialogCarBtnOk == null) {
            break missingId;
        }

        // These two ids use camelCase resource names, so R.id.expansionLayout and
        // R.id.headerIndicator must match the layout's ids exactly as written.
        id = R.id.expansionLayout;
        ExpansionLayout expansionLayout = ViewBindings.findChildViewById(rootView, id);
        if (expansionLayout == null) {
            break missingId;
        }

        id = R.id.headerIndicator;
        ImageView headerIndicator = ViewBindings.findChildViewById(rootView, id);
        if (headerIndicator == null) {
            break missingId;
        }

        // The cast requires the layout's root element to be a RelativeLayout; any other root type
        // throws ClassCastException here instead of the missing-view error.
        return new DialogCarBtDetectionBinding((RelativeLayout) rootView,
                dialogCarBtChkDontShowAgain, dialogCarBtExpansionHeader, dialogCarBtIcon,
                dialogCarBtMainLayout, dialogCarBtMessage, dialogCarBtRecyclerView,
                dialogCarBtShowMoreContainer, dialogCarBtShowMoreTxt, dialogCarBtTitle,
                dialogCarBtnClose, dialogCarBtnOk, expansionLayout, headerIndicator);
    }
    // Example: if only dialog_car_btn_ok is absent, the first ten lookups succeed, id still equals
    // R.id.dialog_car_btn_ok when the break fires, and its resource name in package:type/entry
    // form ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, so callers of bind and inflate
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
