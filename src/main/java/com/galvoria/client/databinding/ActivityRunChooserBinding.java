/*
 * Binds the activity_run_chooser layout, exposing a RecyclerView of runs, an empty-list
 * sub-layout, a custom swipe-refresh layout and a toolbar sub-layout. inflate builds the tree and
 * delegates to bind. bind resolves the four ids in order, wraps the two included sub-layouts in
 * their own bindings and constructs the result, or throws a NullPointerException naming the first
 * absent id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;

public final class ActivityRunChooserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView runs;

  /**
   * Held as a ViewEmptyListBinding rather than a view; the binding neither shows nor hides it, so
   * switching between runs and this empty view is up to the caller.
   */
  @NonNull
  public final ViewEmptyListBinding runsEmptyView;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityRunChooserBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView runs,
      @NonNull ViewEmptyListBinding runsEmptyView,
      @NonNull CustomSwipeRefreshLayout swipeRefreshLayout,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.runs = runs;
    this.runsEmptyView = runsEmptyView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRunChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRunChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned root as the layout root; addView below attaches only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_run_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRunChooserBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.runs;
      RecyclerView runs = ViewBindings.findChildViewById(rootView, id);
      if (runs == null) {
        break missingId;
      }

      id = R.id.runs_empty_view;
      View runsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (runsEmptyView == null) {
        break missingId;
      }
      ViewEmptyListBinding binding_runsEmptyView = ViewEmptyListBinding.bind(runsEmptyView);

      // Example: if runs and runs_empty_view resolve but this id does not, id holds
      // R.id.swipeRefreshLayout at the break and the toolbar is never looked up.
      id = R.id.swipeRefreshLayout;
      CustomSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      return new ActivityRunChooserBinding((LinearLayout) rootView, runs, binding_runsEmptyView,
          swipeRefreshLayout, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
