/*
 * Wraps the status indication layout, whose only bound view is its LinearLayout root. inflate
 * builds it from the layout resource, and bind only checks the root's type, so there are no child
 * lookups that can fail.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

import java.util.Objects;

public final class TaskStatusIndicationOnListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout taskStatusIndication;

  public TaskStatusIndicationOnListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout taskStatusIndication) {
    this.rootView = rootView;
    this.taskStatusIndication = taskStatusIndication;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskStatusIndicationOnListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskStatusIndicationOnListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_status_indication_on_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskStatusIndicationOnListBinding bind(@NonNull View rootView) {
    // With no children to look up, the only checks are this null test and the cast below, which
    // throws ClassCastException if the root is not a LinearLayout.
    Objects.requireNonNull(rootView, "rootView");

    // taskStatusIndication and rootView end up as the same object.
    LinearLayout taskStatusIndication = (LinearLayout) rootView;

    return new TaskStatusIndicationOnListBinding((LinearLayout) rootView, taskStatusIndication);
  }
}
