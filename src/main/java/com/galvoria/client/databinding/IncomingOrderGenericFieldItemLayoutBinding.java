/*
 * Holds direct references to the two text views of a single row layout whose root is a
 * LinearLayout, so callers can set them without repeated lookups. Both inflate overloads pass the
 * new root to bind. Bind can also wrap a root that was inflated elsewhere. It looks up each child
 * by id and either builds the holder or throws. Every field is final and set once in the
 * constructor.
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

public final class IncomingOrderGenericFieldItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView incomingTaskGenericFieldTitle;

  @NonNull
  public final TextView incomingTaskGenericFieldValue;

  public IncomingOrderGenericFieldItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView incomingTaskGenericFieldTitle,
      @NonNull TextView incomingTaskGenericFieldValue) {
    this.rootView = rootView;
    this.incomingTaskGenericFieldTitle = incomingTaskGenericFieldTitle;
    this.incomingTaskGenericFieldValue = incomingTaskGenericFieldValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderGenericFieldItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view not
    // found. The title is checked before the value, so if both are absent the message names the
    // title id.
    missingId: {
      id = R.id.incoming_task_generic_field_title;
      TextView incomingTaskGenericFieldTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskGenericFieldTitle == null) {
        break missingId;
      }

      id = R.id.incoming_task_generic_field_value;
      TextView incomingTaskGenericFieldValue = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskGenericFieldValue == null) {
        break missingId;
      }

      // The root must really be a LinearLayout. Any other root type fails here with
      // ClassCastException, not the missing-view error.
      return new IncomingOrderGenericFieldItemLayoutBinding((LinearLayout) rootView,
          incomingTaskGenericFieldTitle, incomingTaskGenericFieldValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderGenericFieldItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout parameters and stays detached, so the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderGenericFieldItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the inflated root rather than the parent, while a
    // non-null parent still supplies layout parameters. Attaching is done below instead.
    View root = inflater.inflate(R.layout.incoming_order_generic_field_item_layout, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
