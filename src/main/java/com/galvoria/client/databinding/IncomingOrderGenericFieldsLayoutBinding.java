/*
 * Wraps a layout whose root is a LinearLayout and keeps a reference to one nested LinearLayout
 * found by id. Callers can fill that nested layout with child views at run time. The holder comes
 * from inflating the resource or from binding a root that already exists, and the inflate paths
 * always end in bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class IncomingOrderGenericFieldsLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout incomingTaskGenericFieldsContainer;

  public IncomingOrderGenericFieldsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout incomingTaskGenericFieldsContainer) {
    this.rootView = rootView;
    this.incomingTaskGenericFieldsContainer = incomingTaskGenericFieldsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderGenericFieldsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup is made. If it fails, id still holds that resource id, which becomes a
    // readable resource name in the exception text.
    missingId: {
      id = R.id.incoming_task_generic_fields_container;
      LinearLayout incomingTaskGenericFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskGenericFieldsContainer == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, or a ClassCastException is thrown instead.
      return new IncomingOrderGenericFieldsLayoutBinding((LinearLayout) rootView,
          incomingTaskGenericFieldsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderGenericFieldsLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the view is returned unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderGenericFieldsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the layout root, which bind needs. Attaching
    // happens afterwards, and only when the flag is true. That path requires a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_generic_fields_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
