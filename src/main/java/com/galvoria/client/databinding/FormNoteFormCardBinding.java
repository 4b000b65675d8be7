/*
 * Inflates or wraps the form_note_form_card layout: a MaterialCardView root holding one
 * TaskNoteFormView found by id. Both inflate overloads hand their root to bind, which either
 * returns the binding or throws a NullPointerException carrying the missing view's resource name.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.TaskNoteFormView;

public final class FormNoteFormCardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TaskNoteFormView formView;

  public FormNoteFormCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TaskNoteFormView formView) {
    this.rootView = rootView;
    this.formView = formView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormNoteFormCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormNoteFormCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the card itself, and parent is used only for
    // layout parameters. Attachment is done afterwards with addView when requested.
    View root = inflater.inflate(R.layout.form_note_form_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormNoteFormCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.form_view;
      // The assignment types the lookup, so a view with this id that is not a TaskNoteFormView
      // fails with ClassCastException rather than the missing-view error.
      TaskNoteFormView formView = ViewBindings.findChildViewById(rootView, id);
      if (formView == null) {
        break missingId;
      }

      return new FormNoteFormCardBinding((MaterialCardView) rootView, formView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
