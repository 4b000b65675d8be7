/*
 * Binds the text note card layout, which has the same shape as the image note binding except that
 * a plain TextView for the note body takes the place of the photo. bind searches the card for five
 * child views, including the inner ConstraintLayout, in a fixed order. It either returns a binding
 * holding all of them or throws, naming the first absent id. inflate inflates the layout resource
 * and then calls bind.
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

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class TaskNoteTextItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TranslatableTextView noteCreatedAt;

  @NonNull
  public final TranslatableTextView noteCreatedBy;

  @NonNull
  public final FontAwesomeTextView noteExclamation;

  @NonNull
  public final ConstraintLayout noteRoot;

  /**
   * noteText is declared as a plain TextView, while the date and author fields are
   * TranslatableTextView. A view of another type under one of these ids makes bind throw
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final TextView noteText;

  /**
   * All arguments are stored without checks, so only instances built through bind are sure to hold
   * views that are present in the layout.
   */
  public TaskNoteTextItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TranslatableTextView noteCreatedAt, @NonNull TranslatableTextView noteCreatedBy,
      @NonNull FontAwesomeTextView noteExclamation, @NonNull ConstraintLayout noteRoot,
      @NonNull TextView noteText) {
    this.rootView = rootView;
    this.noteCreatedAt = noteCreatedAt;
    this.noteCreatedBy = noteCreatedBy;
    this.noteExclamation = noteExclamation;
    this.noteRoot = noteRoot;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskNoteTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and then added by hand when attachToParent is true, so the
   * parent is used only for its layout params unless attaching is asked for.
   */
  @NonNull
  public static TaskNoteTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_note_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskNoteTextItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The block gives one exit for every failure: any null lookup jumps past the return to the
    // code that names the missing id, so the success path stays a straight sequence.
    missingId: {
      id = R.id.note_created_at;
      TranslatableTextView noteCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (noteCreatedAt == null) {
        break missingId;
      }

      id = R.id.note_created_by;
      TranslatableTextView noteCreatedBy = ViewBindings.findChildViewById(rootView, id);
      if (noteCreatedBy == null) {
        break missingId;
      }

      id = R.id.note_exclamation;
      FontAwesomeTextView noteExclamation = ViewBindings.findChildViewById(rootView, id);
      if (noteExclamation == null) {
        break missingId;
      }

      id = R.id.note_root;
      ConstraintLayout noteRoot = ViewBindings.findChildViewById(rootView, id);
      if (noteRoot == null) {
        break missingId;
      }

      // note_text is looked up last, so it is reported only when all four earlier views are
      // present.
      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      return new TaskNoteTextItemBinding((MaterialCardView) rootView, noteCreatedAt, noteCreatedBy,
          noteExclamation, noteRoot, noteText);
    }
    // The exception type is NullPointerException even though no null is dereferenced, so callers
    // that handle missing views must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
