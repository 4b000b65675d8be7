/*
 * Gives typed access to a layout with a ConstraintLayout root and two required TextViews. inflate
 * builds the tree from its resource and hands the root to bind. bind resolves both views by ID in
 * order and stores them. If either is absent, bind throws a NullPointerException that names the
 * missing ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class IncomingOrderAddressLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView incomingTaskAddress;

  @NonNull
  public final TextView incomingTaskLabel;

  public IncomingOrderAddressLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView incomingTaskAddress, @NonNull TextView incomingTaskLabel) {
    this.rootView = rootView;
    this.incomingTaskAddress = incomingTaskAddress;
    this.incomingTaskLabel = incomingTaskLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderAddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderAddressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, since attaching is done by the addView call
    // below. So a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_address_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingOrderAddressLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // id is set before each lookup, so a break reports the view that failed. For example, if
    // incoming_task_address is found but incoming_task_label is not, the message names
    // R.id.incoming_task_label.
    missingId: {
      id = R.id.incoming_task_address;
      TextView incomingTaskAddress = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskAddress == null) {
        break missingId;
      }

      id = R.id.incoming_task_label;
      TextView incomingTaskLabel = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException. Both text
      // views share a type, so swapping them would compile but mislabel the fields.
      return new IncomingOrderAddressLayoutBinding((ConstraintLayout) rootView, incomingTaskAddress,
          incomingTaskLabel);
    }
    // Only a break reaches this line, and getResourceName expands id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
