/*
 * Wraps the views of the dialog_end_shift_confirm layout in final typed fields: a LinearLayout
 * root, a CheckBox, a TranslatableTextView and two CustomButtons. Both inflate methods end in
 * bind, which can also take a view tree built elsewhere; bind checks the four ids in order and
 * throws naming the first one missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class DialogEndShiftConfirmBinding implements ViewBinding {
@NonNull
public final LinearLayout rootView;

@NonNull
public final CheckBox finishTasks;

@NonNull
public final CustomButton no;

@NonNull
public final TranslatableTextView title;

@NonNull
public final CustomButton yes;

public DialogEndShiftConfirmBinding(@NonNull LinearLayout rootView,
                                     @NonNull CheckBox finishTasks, @NonNull CustomButton no,
                                     @NonNull TranslatableTextView title,
                                     @NonNull CustomButton yes) {
    this.rootView = rootView;
    this.finishTasks = finishTasks;
    this.no = no;
    this.title = title;
    this.yes = yes;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogEndShiftConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to place getRoot()
    // itself.
    return inflate(inflater, null, false);
}

@NonNull
public static DialogEndShiftConfirmBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent, if any, only
    // supplies layout params until addView runs below.
    View root = inflater.inflate(R.layout.dialog_end_shift_confirm, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogEndShiftConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId:
    {
        id = R.id.finish_tasks;
        CheckBox finishTasks = ViewBindings.findChildViewById(rootView, id);
        if (finishTasks == null) {
            break missingId;
        }

        id = R.id.no;
        CustomButton no = ViewBindings.findChildViewById(rootView, id);
        if (no == null) {
            break missingId;
        }

        id = R.id.title;
        TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            break missingId;
        }

        id = R.id.yes;
        CustomButton yes = ViewBindings.findChildViewById(rootView, id);
        if (yes == null) {
            break missingId;
        }

        // The cast requires the layout's root element to be a LinearLayout; another root type
        // throws ClassCastException here.
        return new DialogEndShiftConfirmBinding((LinearLayout) rootView, finishTasks, no, title,
                yes);
    }
    // Example: with finish_tasks present but no absent, id still equals R.id.no and the message
    // ends with that id's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
