/*
 * Gives typed access to the views of the fragment_return_items_reasons layout, whose root is a
 * RelativeLayout holding approve and cancel buttons, a LinearLayout, a RecyclerView and a title.
 * Both inflate overloads build the view tree and pass its root to bind, and bind can also be
 * called directly on a tree inflated elsewhere. bind resolves each child once and wraps them in an
 * instance. It throws before constructing anything when a child is absent, so every instance it
 * returns has all five children and the root set.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentReturnItemsReasonsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnApprove;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final LinearLayout llItems;

  @NonNull
  public final RecyclerView recyclerReturnItemsReasons;

  @NonNull
  public final TranslatableTextView title;

  public FragmentReturnItemsReasonsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnApprove, @NonNull MaterialButton btnCancel,
      @NonNull LinearLayout llItems, @NonNull RecyclerView recyclerReturnItemsReasons,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.btnApprove = btnApprove;
    this.btnCancel = btnCancel;
    this.llItems = llItems;
    this.recyclerReturnItemsReasons = recyclerReturnItemsReasons;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReturnItemsReasonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root has no parent layout params and the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReturnItemsReasonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout's own root, which bind needs, while parent
    // still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_return_items_reasons, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReturnItemsReasonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break is the only way to reach the code after this block, so that code runs only when a
    // lookup failed and id still names the child just tried.
    missingId: {
      id = R.id.btnApprove;
      MaterialButton btnApprove = ViewBindings.findChildViewById(rootView, id);
      if (btnApprove == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.ll_items;
      LinearLayout llItems = ViewBindings.findChildViewById(rootView, id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.recycler_return_items_reasons;
      RecyclerView recyclerReturnItemsReasons = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReturnItemsReasons == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentReturnItemsReasonsBinding((RelativeLayout) rootView, btnApprove, btnCancel,
          llItems, recyclerReturnItemsReasons, title);
    }
    // getResourceName gives the form package:type/entry, so a missing cancel button yields a
    // message ending in id/btnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
