/*
 * Binds the inventory replacement layout's child views to typed final fields, so callers can reach
 * them without looking each one up again. Both inflate overloads build the layout and pass its
 * root to bind. bind finds the three required children in a fixed order and builds the instance,
 * or throws naming the first child it could not find. Each instance only holds references and
 * keeps no state beyond them.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class FragmentInventoryReplacementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FragmentContainerView fragmentEvveRioListFragment;

  @NonNull
  public final FragmentContainerView scannerFragmentContainerView;

  public FragmentInventoryReplacementBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout content,
      @NonNull FragmentContainerView fragmentEvveRioListFragment,
      @NonNull FragmentContainerView scannerFragmentContainerView) {
    this.rootView = rootView;
    this.content = content;
    this.fragmentEvveRioListFragment = fragmentEvveRioListFragment;
    this.scannerFragmentContainerView = scannerFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryReplacementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into layout params, so add
    // the returned root to a container that can supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryReplacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and the root is
    // added by hand below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_inventory_replacement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryReplacementBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      // findChildViewById searches beneath rootView, so a view carrying this id on the root itself
      // is not matched.
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fragment_replace_inventory_list_fragment;
      FragmentContainerView fragmentEvveRioListFragment = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEvveRioListFragment == null) {
        break missingId;
      }

      id = R.id.scanner_fragment_container_view;
      FragmentContainerView scannerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerFragmentContainerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root makes
      // this throw ClassCastException instead of the missing-view error below.
      return new FragmentInventoryReplacementBinding((ConstraintLayout) rootView, content,
          fragmentEvveRioListFragment, scannerFragmentContainerView);
    }
    // Reached only through a break, so id holds the first lookup that returned null. For example,
    // with content present but the list container absent, id is
    // fragment_replace_inventory_list_fragment and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
