/*
 * Binds the inventory list screen, whose root is a CustomSwipeRefreshLayout with a RecyclerView
 * below it. inflate inflates detached, adds the view to the parent when asked and delegates to
 * bind. Only one child is looked up, so bind checks it directly instead of tracking an id through
 * a labeled block.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;

public final class FragmentInventoryListBinding implements ViewBinding {
  @NonNull
  public final CustomSwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView inventoryList;

  /**
   * Refers to the same object as rootView, because bind derives both from the one cast.
   */
  @NonNull
  public final CustomSwipeRefreshLayout listRefreshWrapper;

  public FragmentInventoryListBinding(@NonNull CustomSwipeRefreshLayout rootView,
      @NonNull RecyclerView inventoryList,
      @NonNull CustomSwipeRefreshLayout listRefreshWrapper) {
    this.rootView = rootView;
    this.inventoryList = inventoryList;
    this.listRefreshWrapper = listRefreshWrapper;
  }

  @Override
  @NonNull
  public CustomSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inventory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryListBinding bind(@NonNull View rootView) {
    // The search covers views below rootView. A missing inventory_list throws here with its
    // resource name before any cast is attempted.
    RecyclerView inventoryList = ViewBindings.findChildViewById(rootView, R.id.inventory_list);
    if (inventoryList == null) {
      String missingId = rootView.getResources().getResourceName(R.id.inventory_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Cast without a check: a root of another type throws ClassCastException rather than the
    // missing-view error.
    CustomSwipeRefreshLayout listRefreshWrapper = (CustomSwipeRefreshLayout) rootView;

    return new FragmentInventoryListBinding((CustomSwipeRefreshLayout) rootView, inventoryList,
        listRefreshWrapper);
  }
}
