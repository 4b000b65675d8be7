/*
 * Gives typed access to the views of the floating inventory list layout, so callers need no
 * lookups by id. Both inflate overloads create the layout and hand its root to bind. bind looks up
 * five required child views by id and only builds the binding once all of them are found;
 * otherwise it throws a NullPointerException that names the first view it could not find. Every
 * field is final and set once in the constructor, so the binding keeps the views that existed when
 * bind ran.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FloatingInventoryListFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView emptyListIcon;

  @NonNull
  public final TranslatableTextView emptyListText;

  /**
   * This is a ConstraintLayout Group helper, not a container: visibility set on it is applied to
   * every view the layout lists for it, rather than to a subtree of its own.
   */
  @NonNull
  public final Group floatingInventoryListFragmentEmptyListView;

  @NonNull
  public final RecyclerView floatingInventoryListFragmentRecycler;

  @NonNull
  public final CustomSwipeRefreshLayout floatingInventoryListFragmentSwipeRefreshLayout;

  public FloatingInventoryListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView emptyListIcon, @NonNull TranslatableTextView emptyListText,
      @NonNull Group floatingInventoryListFragmentEmptyListView,
      @NonNull RecyclerView floatingInventoryListFragmentRecycler,
      @NonNull CustomSwipeRefreshLayout floatingInventoryListFragmentSwipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyListIcon = emptyListIcon;
    this.emptyListText = emptyListText;
    this.floatingInventoryListFragmentEmptyListView = floatingInventoryListFragmentEmptyListView;
    this.floatingInventoryListFragmentRecycler = floatingInventoryListFragmentRecycler;
    this.floatingInventoryListFragmentSwipeRefreshLayout = floatingInventoryListFragmentSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout_ attributes have no parent to resolve
   * against and the view comes back detached.
   */
  @NonNull
  public static FloatingInventoryListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingInventoryListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given. The parent still
    // supplies layout params, and attaching is done by hand below, so bind always receives the
    // layout's own root rather than the parent that LayoutInflater would return after attaching.
    View root = inflater.inflate(R.layout.floating_inventory_list_fragment, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingInventoryListFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, and reaching
    // the return means all five views exist. If several views are missing, only the first in check
    // order is reported: icon, text, group, recycler, then refresh layout.
    missingId: {
      id = R.id.empty_list_icon;
      FontAwesomeTextView emptyListIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyListIcon == null) {
        break missingId;
      }

      id = R.id.empty_list_text;
      TranslatableTextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      id = R.id.floating_inventory_list_fragment_empty_list_view;
      Group floatingInventoryListFragmentEmptyListView = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryListFragmentEmptyListView == null) {
        break missingId;
      }

      id = R.id.floating_inventory_list_fragment_recycler;
      RecyclerView floatingInventoryListFragmentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryListFragmentRecycler == null) {
        break missingId;
      }

      id = R.id.floating_inventory_list_fragment_swipe_refresh_layout;
      CustomSwipeRefreshLayout floatingInventoryListFragmentSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryListFragmentSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a ConstraintLayout,
      // such as a root from another layout.
      return new FloatingInventoryListFragmentBinding((ConstraintLayout) rootView, emptyListIcon,
          emptyListText, floatingInventoryListFragmentEmptyListView,
          floatingInventoryListFragmentRecycler,
          floatingInventoryListFragmentSwipeRefreshLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
