/*
 * Wraps the views of the dialog_rate_app layout in final typed fields: a LinearLayout root, two
 * BringgTextViews, a BringgButton, a TranslatableTextView and a FiveStarsSelectView. Both inflate
 * methods end in bind, which can also take a view tree built elsewhere. bind checks the five ids
 * in order and either returns the binding or throws naming the first missing one.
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
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FiveStarsSelectView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class DialogRateAppBinding implements ViewBinding {
@NonNull
public final LinearLayout rootView;

@NonNull
public final BringgTextView btnRateLater;

@NonNull
public final BringgTextView btnRateNoThanks;

@NonNull
public final BringgButton btnRateSubmit;

@NonNull
public final TranslatableTextView rateTitle;

@NonNull
public final FiveStarsSelectView viewFiveStars;

public DialogRateAppBinding(@NonNull LinearLayout rootView,
                             @NonNull BringgTextView btnRateLater,
                             @NonNull BringgTextView btnRateNoThanks,
                             @NonNull BringgButton btnRateSubmit,
                             @NonNull TranslatableTextView rateTitle,
                             @NonNull FiveStarsSelectView viewFiveStars) {
    this.rootView = rootView;
    this.btnRateLater = btnRateLater;
    this.btnRateNoThanks = btnRateNoThanks;
    this.btnRateSubmit = btnRateSubmit;
    this.rateTitle = rateTitle;
    this.viewFiveStars = viewFiveStars;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params and is not attached; the caller places
    // getRoot() itself.
    return inflate(inflater, null, false);
}

@NonNull
public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than the parent; attaching,
    // when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.dialog_rate_app, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogRateAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId:
    {
        // id is overwritten before each lookup, so a break leaves it at the id of the view that
        // was null.
        id = R.id.btn_rate_later;
        BringgTextView btnRateLater = ViewBindings.findChildViewById(rootView, id);
        if (btnRateLater == null) {
            break missingId;
        }

        id = R.id.btn_rate_no_thanks;
        BringgTextView btnRateNoThanks = ViewBindings.findChildViewById(rootView, id);
        if (btnRateNoThanks == null) {
            break missingId;
        }

        id = R.id.btn_rate_submit;
        BringgButton btnRateSubmit = ViewBindings.findChildViewById(rootView, id);
        if (btnRateSubmit == null) {
            break missingId;
        }

        id = R.id.rate_title;
        TranslatableTextView rateTitle = ViewBindings.findChildViewById(rootView, id);
        if (rateTitle == null) {
            break missingId;
        }

        id = R.id.view_five_stars;
        FiveStarsSelectView viewFiveStars = ViewBindings.findChildViewById(rootView, id);
        if (viewFiveStars == null) {
            break missingId;
        }

        // The cast requires the layout's root element to be a LinearLayout; another root type
        // throws ClassCastException here.
        return new DialogRateAppBinding((LinearLayout) rootView, btnRateLater, btnRateNoThanks,
                btnRateSubmit, rateTitle, viewFiveStars);
    }
    // Example: if view_five_stars is the only missing view, the first four lookups succeed and the
    // message ends with the name of R.id.view_five_stars in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
