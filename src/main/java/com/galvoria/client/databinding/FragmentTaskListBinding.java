/*
 * Holds typed references to the views of the fragment_task_list layout, so callers need no
 * per-view lookups. Both inflate overloads build the view tree and hand its root to bind, and
 * callers can also call bind directly on a root they already inflated. bind finds each required
 * child by ID and then builds the holder. All fields are final and set once in the constructor,
 * and getRoot returns the same root that bind received.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;

public final class FragmentTaskListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final RelativeLayout emptyListView;

  @NonNull
  public final ImageView imgTaskListEmptyView;

  @NonNull
  public final CustomSwipeRefreshLayout listRefreshWrapper;

  @NonNull
  public final Button merge;

  @NonNull
  public final LinearLayout multiSelectionLayout;

  @NonNull
  public final ProgressBar pbTaskList;

  @NonNull
  public final RecyclerView taskList;

  public FragmentTaskListBinding(@NonNull RelativeLayout rootView, @NonNull Button cancel,
      @NonNull RelativeLayout emptyListView, @NonNull ImageView imgTaskListEmptyView,
      @NonNull CustomSwipeRefreshLayout listRefreshWrapper, @NonNull Button merge,
      @NonNull LinearLayout multiSelectionLayout, @NonNull ProgressBar pbTaskList,
      @NonNull RecyclerView taskList) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.emptyListView = emptyListView;
    this.imgTaskListEmptyView = imgTaskListEmptyView;
    this.listRefreshWrapper = listRefreshWrapper;
    this.merge = merge;
    this.multiSelectionLayout = multiSelectionLayout;
    this.pbTaskList = pbTaskList;
    this.taskList = taskList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the root is attached only through the addView call below;
    // a non-null parent still supplies layout parameters. Calling with attachToParent true and a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view's
    // ID. Lookups run in declaration order and stop at the first miss.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.empty_list_view;
      RelativeLayout emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }

      id = R.id.img_task_list_empty_view;
      ImageView imgTaskListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (imgTaskListEmptyView == null) {
        break missingId;
      }

      id = R.id.list_refresh_wrapper;
      CustomSwipeRefreshLayout listRefreshWrapper = ViewBindings.findChildViewById(rootView, id);
      if (listRefreshWrapper == null) {
        break missingId;
      }

      id = R.id.merge;
      Button merge = ViewBindings.findChildViewById(rootView, id);
      if (merge == null) {
        break missingId;
      }

      id = R.id.multi_selection_layout;
      LinearLayout multiSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectionLayout == null) {
        break missingId;
      }

      id = R.id.pb_task_list;
      ProgressBar pbTaskList = ViewBindings.findChildViewById(rootView, id);
      if (pbTaskList == null) {
        break missingId;
      }

      id = R.id.task_list;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new FragmentTaskListBinding((RelativeLayout) rootView, cancel, emptyListView,
          imgTaskListEmptyView, listRefreshWrapper, merge, multiSelectionLayout, pbTaskList,
          taskList);
    }
    // Example: if every view up to listRefreshWrapper is found but merge is not, id is R.id.merge
    // here, and the message ends with a resource name of the form package:id/merge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
