/*
 * Wraps the form_notes_text layout, exposing its LinearLayout root, a notes LinearLayout and the
 * subtitle block as a nested FormSubtitleBinding. Each inflate path ends in bind, which resolves
 * notes and then title by id and throws, naming the first one not found.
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

public final class FormNotesTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout notes;

  @NonNull
  public final FormSubtitleBinding title;

  public FormNotesTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout notes,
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
  public static FormNotesTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormNotesTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root, not parent, so bind works on the
    // right view.
    View root = inflater.inflate(R.layout.form_notes_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormNotesTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.notes;
      LinearLayout notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      // Each lookup sets id first. If notes is found but title is not, the message names title; if
      // both are missing, it names notes.
      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Only the presence of the title view is checked here; binding its contents is left to
      // FormSubtitleBinding.bind.
      FormSubtitleBinding binding_title = FormSubtitleBinding.bind(title);

      return new FormNotesTextBinding((LinearLayout) rootView, notes, binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
