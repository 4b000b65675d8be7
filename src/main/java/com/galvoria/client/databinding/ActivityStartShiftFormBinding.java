/*
 * Binds the start-shift form layout, whose only required child is the toolbar. bind therefore does
 * a single lookup and either returns a binding over the LinearLayout root or throws naming the
 * toolbar ID. The two inflate overloads build the view tree from the layout resource and delegate
 * to bind.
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
import com.galvoria.client.ui.Views.BringgToolbar;

public final class ActivityStartShiftFormBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The toolbar is bound directly as its custom view type, not through a nested binding, so that
     * class's own methods are available on this field.
     */
    @NonNull
    public final BringgToolbar toolbar;

    public ActivityStartShiftFormBinding(@NonNull LinearLayout rootView,
                                         @NonNull BringgToolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStartShiftFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is inflated without parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStartShiftFormBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_start_shift_form, parent, false);
        // The inflater never attaches; this branch does, by calling addView on parent, so parent
        // must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStartShiftFormBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its ID for the error message.
        int id;
        missingId: {
            id = R.id.toolbar;
            BringgToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException if the inflated root is a
            // different view type.
            return new ActivityStartShiftFormBinding((LinearLayout) rootView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
