/*
 * Keeps typed references to the active task list fragment layout: its LinearLayout root and the
 * lvActiveTasks list view inside it. inflate builds the layout and calls bind, and bind can also
 * be called on an existing root. bind fails with the list view's resource name if the list is
 * absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActiveTaskListFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView lvActiveTasks;

  public ActiveTaskListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvActiveTasks) {
    this.rootView = rootView;
    this.lvActiveTasks = lvActiveTasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null because the root is attached with
    // addView.
    View root = inflater.inflate(R.layout.active_task_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveTaskListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is missing, control leaves the block with this id.
      id = R.id.lvActiveTasks;
      ListView lvActiveTasks = ViewBindings.findChildViewById(rootView, id);
      if (lvActiveTasks == null) {
        break missingId;
      }

      // Casting the root means a layout whose root is not a LinearLayout throws ClassCastException
      // here rather than the missing-view error.
      return new ActiveTaskListFragmentBinding((LinearLayout) rootView, lvActiveTasks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
