/*
 * Gives typed access to the scan screen's layout: a frame container plus two included sub-layouts,
 * each exposed through its own nested binding. inflate builds the tree and passes it to bind. bind
 * looks up the three children in order and throws on the first one that is absent, naming its
 * resource.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActivityScanBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    /**
     * This is a nested binding for the included group-items layout, created inside bind from the
     * view with ID group_items_view.
     */
    @NonNull
    public final GroupItemsOnScanActivityLayoutBinding groupItemsView;

    @NonNull
    public final LayoutActionBarBinding toolbar;

    public ActivityScanBinding(@NonNull ConstraintLayout rootView,
                               @NonNull FrameLayout container,
                               @NonNull GroupItemsOnScanActivityLayoutBinding groupItemsView,
                               @NonNull LayoutActionBarBinding toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.groupItemsView = groupItemsView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's XML layout params have no parent to be resolved
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is fixed to false and attaching is done manually below, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its ID for the error message.
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.group_items_view;
            View groupItemsView = ViewBindings.findChildViewById(rootView, id);
            if (groupItemsView == null) {
                break missingId;
            }
            // The nested bind runs before the toolbar is looked up, so any exception it raises
            // propagates from here before the toolbar's presence is checked.
            GroupItemsOnScanActivityLayoutBinding binding_groupItemsView = GroupItemsOnScanActivityLayoutBinding.bind(groupItemsView);

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

            // The root is cast to ConstraintLayout only after all three lookups and both nested
            // binds have succeeded.
            return new ActivityScanBinding((ConstraintLayout) rootView, container, binding_groupItemsView,
                    binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
