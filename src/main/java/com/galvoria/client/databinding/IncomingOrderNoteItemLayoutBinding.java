/*
 * Binds a row layout with a LinearLayout root and two text views, found by id, that callers fill
 * for one entry. Bind resolves the views in a fixed order and fails fast with a named id if one is
 * absent. Both inflate overloads create the root and hand it to bind.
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

public final class IncomingOrderNoteItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView incomingTaskNoteAuthor;

  @NonNull
  public final TextView incomingTaskNoteData;

  public IncomingOrderNoteItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView incomingTaskNoteAuthor, @NonNull TextView incomingTaskNoteData) {
    this.rootView = rootView;
    this.incomingTaskNoteAuthor = incomingTaskNoteAuthor;
    this.incomingTaskNoteData = incomingTaskNoteData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderNoteItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The author view is resolved before the data view. Because id is reassigned before each
    // search, the exception names whichever lookup failed first. For example, a layout lacking
    // only incoming_task_note_data reports that name.
    missingId: {
      id = R.id.incoming_task_note_author;
      TextView incomingTaskNoteAuthor = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskNoteAuthor == null) {
        break missingId;
      }

      id = R.id.incoming_task_note_data;
      TextView incomingTaskNoteData = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskNoteData == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes a ClassCastException here.
      return new IncomingOrderNoteItemLayoutBinding((LinearLayout) rootView,
          incomingTaskNoteAuthor, incomingTaskNoteData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderNoteItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is left detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderNoteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflated root as the result even when a parent is passed. The
    // optional attach below needs that parent to be non-null.
    View root = inflater.inflate(R.layout.incoming_order_note_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
