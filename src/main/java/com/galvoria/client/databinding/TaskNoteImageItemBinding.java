/*
 * Binds the image note card layout: a MaterialCardView root holding creation time and author
 * texts, a FontAwesomeTextView, a photo ImageView and an inner ConstraintLayout. inflate builds
 * the tree from the layout resource and hands it to bind. bind resolves all five children by id
 * and passes them to the constructor. bind can also be called directly on a tree that was inflated
 * elsewhere.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class TaskNoteImageItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final TranslatableTextView noteCreatedAt;

  @NonNull
  public final TranslatableTextView noteCreatedBy;

  @NonNull
  public final FontAwesomeTextView noteExclamation;

  @NonNull
  public final ImageView notePhoto;

  /**
   * Unlike rootView, noteRoot is a ConstraintLayout found among the card's descendants, so it is a
   * separate view nested inside the card.
   */
  @NonNull
  public final ConstraintLayout noteRoot;

  public TaskNoteImageItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TranslatableTextView noteCreatedAt, @NonNull TranslatableTextView noteCreatedBy,
      @NonNull FontAwesomeTextView noteExclamation, @NonNull ImageView notePhoto,
      @NonNull ConstraintLayout noteRoot) {
    this.rootView = rootView;
    this.noteCreatedAt = noteCreatedAt;
    this.noteCreatedBy = noteCreatedBy;
    this.noteExclamation = noteExclamation;
    this.notePhoto = notePhoto;
    this.noteRoot = noteRoot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflated root's layout_ attributes are not turned into layout params,
   * so setting them is left to whoever adds the view to a parent.
   */
  @NonNull
  public static TaskNoteImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskNoteImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_note_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskNoteImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the fixed order below and stop at the first null. For example, if note_photo
    // is absent, note_root is never searched and id still holds note_photo when the block is left.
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

      id = R.id.note_photo;
      ImageView notePhoto = ViewBindings.findChildViewById(rootView, id);
      if (notePhoto == null) {
        break missingId;
      }

      id = R.id.note_root;
      ConstraintLayout noteRoot = ViewBindings.findChildViewById(rootView, id);
      if (noteRoot == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after every child is found, so a wrong root type
      // shows up as a ClassCastException rather than the missing-view error.
      return new TaskNoteImageItemBinding((MaterialCardView) rootView, noteCreatedAt, noteCreatedBy,
          noteExclamation, notePhoto, noteRoot);
    }
    // The message carries the full resource name of the first absent id, for example one ending in
    // id/note_photo when the photo view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
