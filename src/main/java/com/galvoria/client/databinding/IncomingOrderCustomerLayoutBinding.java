/*
 * Gives typed access to a layout with a LinearLayout root holding one required TextView. inflate
 * produces the tree and passes it to bind. bind finds that view by ID, and if it is absent throws
 * a NullPointerException naming the ID instead of building the binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class IncomingOrderCustomerLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView incomingTaskCustomerName;

  public IncomingOrderCustomerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView incomingTaskCustomerName) {
    this.rootView = rootView;
    this.incomingTaskCustomerName = incomingTaskCustomerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderCustomerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderCustomerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by the addView call below. So
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_customer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingOrderCustomerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // A single lookup means any break leaves id at R.id.incoming_task_customer_name, so the
    // message always names that entry.
    missingId: {
      id = R.id.incoming_task_customer_name;
      TextView incomingTaskCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskCustomerName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new IncomingOrderCustomerLayoutBinding((LinearLayout) rootView,
          incomingTaskCustomerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
