/*
 * Binds a note card whose body is a vertical LinearLayout held as noteTable, alongside the date,
 * author and FontAwesomeTextView fields the other note cards share. inflate builds the view tree
 * from the layout resource and passes it to bind. bind resolves the five children in a fixed order
 * and returns a binding only when none is missing; otherwise it throws an exception naming the
 * missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class TaskNoteVerticalLinearLayoutItemBinding implements ViewBinding {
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
   * Only this container is resolved. Rows inside it are not bound here, so code that fills the
   * table has to add or find its children itself.
   */
  @NonNull
  public final LinearLayout noteTable;

  /**
   * Fields are assigned straight from the arguments, so the non-null promise on each field depends
   * on the caller; bind keeps it by checking each lookup first.
   */
  public TaskNoteVerticalLinearLayoutItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TranslatableTextView noteCreatedAt, @NonNull TranslatableTextView noteCreatedBy,
      @NonNull FontAwesomeTextView noteExclamation, @NonNull ConstraintLayout noteRoot,
      @NonNull LinearLayout noteTable) {
    this.rootView = rootView;
    this.noteCreatedAt = noteCreatedAt;
    this.noteCreatedBy = noteCreatedBy;
    this.noteExclamation = noteExclamation;
    this.noteRoot = noteRoot;
    this.noteTable = noteTable;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskNoteVerticalLinearLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honoured by an explicit addView after inflating detached, so the returned
   * binding's root is inside parent only when it is true.
   */
  @NonNull
  public static TaskNoteVerticalLinearLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_note_vertical_linear_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskNoteVerticalLinearLayoutItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // note_table is checked last. If both note_root and note_table are absent, the error names
    // note_root, and note_table is never searched.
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

      id = R.id.note_table;
      LinearLayout noteTable = ViewBindings.findChildViewById(rootView, id);
      if (noteTable == null) {
        break missingId;
      }

      // The card root is cast only after every lookup succeeds, so a root of the wrong type throws
      // ClassCastException instead of the missing-view error.
      return new TaskNoteVerticalLinearLayoutItemBinding((MaterialCardView) rootView, noteCreatedAt,
          noteCreatedBy, noteExclamation, noteRoot, noteTable);
    }
    // The message uses the full resource name of the first missing id, for example one ending in
    // id/note_table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
