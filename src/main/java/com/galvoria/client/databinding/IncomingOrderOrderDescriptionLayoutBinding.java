/*
 * Binds a layout with a LinearLayout root and a single text view found by id, which callers fill
 * with descriptive text. Both inflate paths end in bind. Bind checks the view exists and, if it
 * does not, throws an exception that names the missing resource id.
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

public final class IncomingOrderOrderDescriptionLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView incomingTaskDescriptionText;

  public IncomingOrderOrderDescriptionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView incomingTaskDescriptionText) {
    this.rootView = rootView;
    this.incomingTaskDescriptionText = incomingTaskDescriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderOrderDescriptionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is required. If it is absent, id holds its resource id when control leaves the
    // block, so the error message can name it.
    missingId: {
      id = R.id.incoming_task_description_text;
      TextView incomingTaskDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskDescriptionText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new IncomingOrderOrderDescriptionLayoutBinding((LinearLayout) rootView,
          incomingTaskDescriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderOrderDescriptionLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The view is returned detached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderOrderDescriptionLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the call returns the inflated root rather than the parent, so bind searches the
    // right view. Attaching with true needs a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_order_description_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
