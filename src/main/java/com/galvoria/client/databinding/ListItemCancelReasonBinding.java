/*
 * Wraps the cancel reason row, whose whole layout is a single TranslatableTextView, so the holder
 * keeps only that root and needs no child lookups.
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

/**
 * The cancel reason cell.
 */
public final class ListItemCancelReasonBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView rootView;

  public ListItemCancelReasonBinding(@NonNull TranslatableTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCancelReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCancelReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the view is created here. With attachToParent true it is added to parent by hand, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.list_item_cancel_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCancelReasonBinding bind(@NonNull View rootView) {
    // There are no children to search, so the only check is on the root itself, which fails with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemCancelReasonBinding((TranslatableTextView) rootView);
  }
}
