/*
 * Keeps the RelativeLayout root and two TranslatableTextView children, checked and unchecked, of
 * the list_item_return_items_reason layout. inflate delegates to bind, which finds checked and
 * then unchecked. If either is absent, bind throws a NullPointerException naming the first one
 * missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemReturnItemsReasonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView checked;

  @NonNull
  public final TranslatableTextView unchecked;

  public ListItemReturnItemsReasonBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView checked, @NonNull TranslatableTextView unchecked) {
    this.rootView = rootView;
    this.checked = checked;
    this.unchecked = unchecked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReturnItemsReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReturnItemsReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout parameters while still
    // returning the layout root for bind. The actual attach happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_return_items_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnItemsReasonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // checked is searched first, so if both children are missing the message names checked only.
      id = R.id.checked;
      TranslatableTextView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.unchecked;
      TranslatableTextView unchecked = ViewBindings.findChildViewById(rootView, id);
      if (unchecked == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new ListItemReturnItemsReasonBinding((RelativeLayout) rootView, checked, unchecked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
