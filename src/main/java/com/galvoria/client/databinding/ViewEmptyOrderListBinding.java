/*
 * Wraps a layout whose root is itself a single TranslatableTextView and gives typed access to it.
 * bind checks and casts a given view, and each inflate overload builds the layout and passes its
 * root to bind. Both fields hold the same object, so text set through emptyListText changes the
 * root view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

import java.util.Objects;

public final class ViewEmptyOrderListBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView rootView;

  @NonNull
  public final TranslatableTextView emptyListText;

  public ViewEmptyOrderListBinding(@NonNull TranslatableTextView rootView,
      @NonNull TranslatableTextView emptyListText) {
    this.rootView = rootView;
    this.emptyListText = emptyListText;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyOrderListBinding bind(@NonNull View rootView) {
    // A null argument fails here with a NullPointerException whose message is "rootView", before
    // any cast runs.
    Objects.requireNonNull(rootView, "rootView");

    // No child lookup is done because the text view is the root; a root of any other type throws
    // ClassCastException here.
    TranslatableTextView emptyListText = (TranslatableTextView) rootView;

    return new ViewEmptyOrderListBinding((TranslatableTextView) rootView, emptyListText
    );
  }

  @NonNull
  public static ViewEmptyOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned value as the layout's own root rather than parent, while
    // parent still supplies layout params; attachment happens below and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_empty_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
