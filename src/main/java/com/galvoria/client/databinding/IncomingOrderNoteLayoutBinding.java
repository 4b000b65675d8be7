/*
 * Wraps a layout with a LinearLayout root and exposes one inner LinearLayout that holds child
 * views added at run time. Callers get the holder from either inflate overload, or from bind on an
 * existing root. A missing inner view turns into an exception naming its resource id.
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

public final class IncomingOrderNoteLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout incomingTaskNotesContainer;

  public IncomingOrderNoteLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout incomingTaskNotesContainer) {
    this.rootView = rootView;
    this.incomingTaskNotesContainer = incomingTaskNotesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderNoteLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.incoming_task_notes_container;
      // A null result means the id is not present below the root. The labeled break then carries
      // that id to the error path.
      LinearLayout incomingTaskNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskNotesContainer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is some other view type.
      return new IncomingOrderNoteLayoutBinding((LinearLayout) rootView, incomingTaskNotesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderNoteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and lacks parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderNoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the root itself. Adding it to the parent happens only
    // when the flag is true, and then a null parent throws.
    View root = inflater.inflate(R.layout.incoming_order_note_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
