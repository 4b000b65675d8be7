/*
 * Ties the views of the payments details layout to typed fields so callers reach them without
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind, which
 * finds each required child by id, casts the root to ConstraintLayout and builds the binding.
 * getRoot then returns that same root. A missing child stops bind with an exception naming the
 * absent id, so a binding is only ever built with every field filled.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutPaymentsDetailsV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerPayments;

  @NonNull
  public final TranslatableTextView sectionHeaderPayments;

  public LayoutPaymentsDetailsV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerPayments,
      @NonNull TranslatableTextView sectionHeaderPayments) {
    this.rootView = rootView;
    this.recyclerPayments = recyclerPayments;
    this.sectionHeaderPayments = sectionHeaderPayments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentsDetailsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentsDetailsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching stays
    // false so the call returns the layout's own root, which bind needs. attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_payments_details_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentsDetailsV2Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_payments;
      RecyclerView recyclerPayments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPayments == null) {
        break missingId;
      }

      id = R.id.section_header_payments;
      TranslatableTextView sectionHeaderPayments = ViewBindings.findChildViewById(rootView, id);
      // If the recycler was found but the header was not, id still holds
      // R.id.section_header_payments at the break, so that name is reported.
      if (sectionHeaderPayments == null) {
        break missingId;
      }

      return new LayoutPaymentsDetailsV2Binding((ConstraintLayout) rootView, recyclerPayments,
          sectionHeaderPayments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
