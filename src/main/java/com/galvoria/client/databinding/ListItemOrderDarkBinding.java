/*
 * Binds the dark order list item: a RelativeLayout root holding five text views for a task's
 * title, label, id, time and address. inflate creates the layout and passes it to bind. bind looks
 * up the five views in order and throws naming the first one that is absent. When all are present,
 * it returns a holder that exposes each view as a final field and the RelativeLayout through
 * getRoot.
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

public final class ListItemOrderDarkBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView taskAddress;

  @NonNull
  public final TranslatableTextView taskId;

  @NonNull
  public final TranslatableTextView taskLabel;

  @NonNull
  public final TranslatableTextView taskTime;

  @NonNull
  public final TranslatableTextView taskTitle;

  public ListItemOrderDarkBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView taskAddress, @NonNull TranslatableTextView taskId,
      @NonNull TranslatableTextView taskLabel, @NonNull TranslatableTextView taskTime,
      @NonNull TranslatableTextView taskTitle) {
    this.rootView = rootView;
    this.taskAddress = taskAddress;
    this.taskId = taskId;
    this.taskLabel = taskLabel;
    this.taskTime = taskTime;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemOrderDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemOrderDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout parameters come from the parent here. The view is attached below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_order_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemOrderDarkBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // The order fixes which id is reported: with task_time and task_title both absent, the break
      // at task_time means task_title is never searched for.
      id = R.id.task_address;
      TranslatableTextView taskAddress = ViewBindings.findChildViewById(rootView, id);
      if (taskAddress == null) {
        break missingId;
      }

      id = R.id.task_id;
      TranslatableTextView taskId = ViewBindings.findChildViewById(rootView, id);
      if (taskId == null) {
        break missingId;
      }

      id = R.id.task_label;
      TranslatableTextView taskLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskLabel == null) {
        break missingId;
      }

      id = R.id.task_time;
      TranslatableTextView taskTime = ViewBindings.findChildViewById(rootView, id);
      if (taskTime == null) {
        break missingId;
      }

      id = R.id.task_title;
      TranslatableTextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast fails with ClassCastException if the root is some other view type.
      return new ListItemOrderDarkBinding((RelativeLayout) rootView, taskAddress, taskId, taskLabel,
          taskTime, taskTitle);
    }
    // Runs only after a break, with id holding the failed lookup, which getResourceName expands
    // into the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
