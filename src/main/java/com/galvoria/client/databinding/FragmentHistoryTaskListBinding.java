/*
 * Binds the history task list screen, exposing the root ConstraintLayout, a RecyclerView and an
 * included empty-state view wrapped as ViewEmptyOrderListBinding. inflate creates the layout
 * without attaching it, adds it to the parent only on request, then calls bind. bind checks the
 * two children in order and reports the first missing one by resource name.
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

public final class FragmentHistoryTaskListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewEmptyOrderListBinding rvHistoryEmptyView;

  @NonNull
  public final RecyclerView rvHistoryTasks;

  public FragmentHistoryTaskListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewEmptyOrderListBinding rvHistoryEmptyView,
      @NonNull RecyclerView rvHistoryTasks) {
    this.rootView = rootView;
    this.rvHistoryEmptyView = rvHistoryEmptyView;
    this.rvHistoryTasks = rvHistoryTasks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryTaskListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The empty view is resolved before the RecyclerView, so if both are absent the error names
      // rv_history_empty_view.
      id = R.id.rv_history_empty_view;
      View rvHistoryEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryEmptyView == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, so the nested binding is built even when the
      // task list lookup below then fails.
      ViewEmptyOrderListBinding binding_rvHistoryEmptyView = ViewEmptyOrderListBinding.bind(rvHistoryEmptyView);

      id = R.id.rv_history_tasks;
      RecyclerView rvHistoryTasks = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryTasks == null) {
        break missingId;
      }

      // The root cast has no id check; a layout whose root is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error.
      return new FragmentHistoryTaskListBinding((ConstraintLayout) rootView,
          binding_rvHistoryEmptyView, rvHistoryTasks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
