/*
 * Gives typed access to a layout whose root is a single TextView. bind looks up no children; it
 * rejects null and stores the root in both fields.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

public final class IncomingOrderDueLayoutBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView incomingTaskDue;

  public IncomingOrderDueLayoutBinding(@NonNull TextView rootView,
      @NonNull TextView incomingTaskDue) {
    this.rootView = rootView;
    this.incomingTaskDue = incomingTaskDue;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderDueLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderDueLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, because attaching is done by the addView call
    // below. So a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_due_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingOrderDueLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" before either cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts require the root to be a TextView; any other view type throws ClassCastException.
    return new IncomingOrderDueLayoutBinding((TextView) rootView, (TextView) rootView);
  }
}
