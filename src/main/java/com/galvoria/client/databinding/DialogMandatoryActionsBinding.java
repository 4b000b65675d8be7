/*
 * Wraps the views of the dialog_mandatory_actions layout in final typed fields: a RelativeLayout
 * root, an ImageButton and a RecyclerView. Both inflate methods end in bind, which can also take a
 * view tree built elsewhere. bind looks up only the two child views; topLayout is not looked up
 * but is the root itself, so after bind topLayout and rootView hold the same object.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class DialogMandatoryActionsBinding implements ViewBinding {
@NonNull
public final RelativeLayout rootView;

@NonNull
public final ImageButton btnClose;

@NonNull
public final RecyclerView gvTaskActions;

@NonNull
public final RelativeLayout topLayout;

/**
 * The constructor does not check that topLayout and rootView are the same view; only bind makes
 * them so.
 */
public DialogMandatoryActionsBinding(@NonNull RelativeLayout rootView,
                                      @NonNull ImageButton btnClose,
                                      @NonNull RecyclerView gvTaskActions,
                                      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.gvTaskActions = gvTaskActions;
    this.topLayout = topLayout;
}

@Override
@NonNull
public RelativeLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogMandatoryActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static DialogMandatoryActionsBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent, if any, only
    // supplies layout params before addView.
    View root = inflater.inflate(R.layout.dialog_mandatory_actions, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogMandatoryActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId:
    {
        id = R.id.btnClose;
        ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) {
            break missingId;
        }

        id = R.id.gvTaskActions;
        RecyclerView gvTaskActions = ViewBindings.findChildViewById(rootView, id);
        if (gvTaskActions == null) {
            break missingId;
        }

        // Because topLayout is the root view itself, it needs no lookup and cannot be missing, so
        // it has no id check.
        RelativeLayout topLayout = (RelativeLayout) rootView;

        return new DialogMandatoryActionsBinding((RelativeLayout) rootView, btnClose, gvTaskActions,
                topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
