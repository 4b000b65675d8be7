/*
 * Gives typed access to the blocks-and-orders section layout: a recycler and its header under a
 * ConstraintLayout root. The inflate overloads create the view tree and defer to bind, the one
 * place that resolves children. bind looks them up in a fixed order and either returns a complete
 * binding or throws naming the first id it could not find. The fields are final and set once in
 * the constructor, so a binding never changes which views it points to.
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

public final class LayoutPaymentsOrdersBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerBlocksAndOrders;

  @NonNull
  public final TranslatableTextView sectionHeaderBlocksAndOrders;

  public LayoutPaymentsOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerBlocksAndOrders,
      @NonNull TranslatableTextView sectionHeaderBlocksAndOrders) {
    this.rootView = rootView;
    this.recyclerBlocksAndOrders = recyclerBlocksAndOrders;
    this.sectionHeaderBlocksAndOrders = sectionHeaderBlocksAndOrders;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentsOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentsOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the inflated root rather than the parent. Any
    // attaching is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_payments_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentsOrdersBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycler_blocks_and_orders;
      RecyclerView recyclerBlocksAndOrders = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBlocksAndOrders == null) {
        break missingId;
      }

      id = R.id.section_header_blocks_and_orders;
      TranslatableTextView sectionHeaderBlocksAndOrders = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderBlocksAndOrders == null) {
        break missingId;
      }

      return new LayoutPaymentsOrdersBinding((ConstraintLayout) rootView, recyclerBlocksAndOrders,
          sectionHeaderBlocksAndOrders);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
