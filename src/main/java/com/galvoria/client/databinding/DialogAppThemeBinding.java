/*
 * Wraps the views of the dialog_app_theme layout in final typed fields: a LinearLayout root, a
 * CustomButton, a BringgButton and two TranslatableTextViews. Both inflate methods end in bind,
 * which can also take a view tree built elsewhere. bind checks the four ids in declaration order
 * and throws on the first whose view is absent, so each child view of a binding returned by bind
 * has been checked against null.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class DialogAppThemeBinding implements ViewBinding {
@NonNull
public final LinearLayout rootView;

@NonNull
public final CustomButton dialogAppThemeNotNow;

@NonNull
public final BringgButton dialogAppThemeOk;

@NonNull
public final TranslatableTextView dialogAppThemeText;

@NonNull
public final TranslatableTextView dialogOnMyWayTime;

public DialogAppThemeBinding(@NonNull LinearLayout rootView,
                              @NonNull CustomButton dialogAppThemeNotNow,
                              @NonNull BringgButton dialogAppThemeOk,
                              @NonNull TranslatableTextView dialogAppThemeText,
                              @NonNull TranslatableTextView dialogOnMyWayTime) {
    this.rootView = rootView;
    this.dialogAppThemeNotNow = dialogAppThemeNotNow;
    this.dialogAppThemeOk = dialogAppThemeOk;
    this.dialogAppThemeText = dialogAppThemeText;
    this.dialogOnMyWayTime = dialogOnMyWayTime;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogAppThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add getRoot() to a container or
    // dialog itself.
    return inflate(inflater, null, false);
}

@NonNull
public static DialogAppThemeBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_theme, parent, false);
    // Attaching here, after inflating with attachToRoot false, keeps the return value the layout
    // root; passing a parent earlier only gives the root its layout params.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogAppThemeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId:
    {
        // Lookups run in this order, so when several views are missing the exception names
        // dialog_app_theme_not_now before the others.
        id = R.id.dialog_app_theme_not_now;
        CustomButton dialogAppThemeNotNow = ViewBindings.findChildViewById(rootView, id);
        if (dialogAppThemeNotNow == null) {
            break missingId;
        }

        id = R.id.dialog_app_theme_ok;
        BringgButton dialogAppThemeOk = ViewBindings.findChildViewById(rootView, id);
        if (dialogAppThemeOk == null) {
            break missingId;
        }

        id = R.id.dialog_app_theme_text;
        TranslatableTextView dialogAppThemeText = ViewBindings.findChildViewById(rootView, id);
        if (dialogAppThemeText == null) {
            break missingId;
        }

        id = R.id.dialog_on_my_way_time;
        TranslatableTextView dialogOnMyWayTime = ViewBindings.findChildViewById(rootView, id);
        if (dialogOnMyWayTime == null) {
            break missingId;
        }

        // The cast requires the layout's root element to be a LinearLayout; otherwise
        // ClassCastException is thrown here rather than the missing-view error.
        return new DialogAppThemeBinding((LinearLayout) rootView, dialogAppThemeNotNow,
                dialogAppThemeOk, dialogAppThemeText, dialogOnMyWayTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
