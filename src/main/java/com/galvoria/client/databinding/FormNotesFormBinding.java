/*
 * Wraps the form_notes_form layout: a LinearLayout root, a notes LinearLayout child and a nested
 * subtitle layout bound through FormSubtitleBinding. bind checks notes first and title second, so
 * the first absent view in that order names the exception.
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

public final class FormNotesFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout notes;

  @NonNull
  public final FormSubtitleBinding title;

  public FormNotesFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout notes,
      @NonNull FormSubtitleBinding title) {
    this.rootView = rootView;
    this.notes = notes;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormNotesFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormNotesFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the LinearLayout itself reaches bind. parent only
    // supplies layout parameters unless attachToParent calls for addView.
    View root = inflater.inflate(R.layout.form_notes_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormNotesFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.notes;
      LinearLayout notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      // Reassigning id before this lookup lets the shared throw after the block report title
      // instead of notes when only the title is absent.
      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      FormSubtitleBinding binding_title = FormSubtitleBinding.bind(title);

      // This cast requires the layout's root to be a LinearLayout; both children have already been
      // checked for null before this point.
      return new FormNotesFormBinding((LinearLayout) rootView, notes, binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
