/*
 * Wraps the views of the dialog_actions layout in final typed fields: a FrameLayout root holding a
 * main LinearLayout, an icon, a title and a RecyclerView. Both inflate methods end in bind, which
 * can also be called on a view tree built elsewhere. bind looks the four child views up by id in a
 * fixed order and either returns the binding or throws naming the first id not found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class DialogActionsBinding implements ViewBinding {
@NonNull
public final FrameLayout rootView;

@NonNull
public final LinearLayout mainLayout;

@NonNull
public final FontAwesomeTextView userInteractionIcon;

@NonNull
public final RecyclerView userInteractionRecyclerView;

@NonNull
public final MaterialTextView userInteractionTitle;

public DialogActionsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mainLayout,
                             @NonNull FontAwesomeTextView userInteractionIcon,
                             @NonNull RecyclerView userInteractionRecyclerView,
                             @NonNull MaterialTextView userInteractionTitle) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.userInteractionIcon = userInteractionIcon;
    this.userInteractionRecyclerView = userInteractionRecyclerView;
    this.userInteractionTitle = userInteractionTitle;
}

@Override
@NonNull
public FrameLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached; the
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
}

@NonNull
public static DialogActionsBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, not the parent; the parent,
    // when given, still supplies layout params, and attaching is left to addView below.
    View root = inflater.inflate(R.layout.dialog_actions, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogActionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId:
    {
        // id is set before every lookup so that after a break it still holds the id whose view
        // came back null.
        id = R.id.main_layout;
        LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
        if (mainLayout == null) {
            break missingId;
        }

        id = R.id.user_interaction_icon;
        FontAwesomeTextView userInteractionIcon = ViewBindings.findChildViewById(rootView, id);
        if (userInteractionIcon == null) {
            break missingId;
        }

        id = R.id.user_interaction_recycler_view;
        RecyclerView userInteractionRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (userInteractionRecyclerView == null) {
            break missingId;
        }

        id = R.id.user_interaction_title;
        MaterialTextView userInteractionTitle = ViewBindings.findChildViewById(rootView, id);
        if (userInteractionTitle == null) {
            break missingId;
        }

        return new DialogActionsBinding((FrameLayout) rootView, mainLayout, userInteractionIcon,
                userInteractionRecyclerView, userInteractionTitle);
    }
    // Example: if user_interaction_icon is absent, id still equals R.id.user_interaction_icon and
    // the message ends with its name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
