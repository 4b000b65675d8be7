/*
 * Binds the note card that shows both text and a photo, adding three ConstraintLayout Barrier
 * helpers to the views the other note bindings hold. bind resolves nine children in a fixed order,
 * the three barriers first and then the note views. It constructs the binding only when all of
 * them are present; otherwise it throws with the resource name of the first missing id. inflate
 * builds the layout from its resource and passes it to bind, and getRoot returns the card as the
 * root.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class TaskNoteTextWithImageItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Barriers are layout helpers whose position follows the views they reference. They are bound
   * like any other child, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier contentBarrierBottom;

  @NonNull
  public final Barrier contentBarrierTop;

  @NonNull
  public final TranslatableTextView noteCreatedAt;

  @NonNull
  public final TranslatableTextView noteCreatedBy;

  @NonNull
  public final FontAwesomeTextView noteExclamation;

  @NonNull
  public final ImageView notePhoto;

  @NonNull
  public final ConstraintLayout noteRoot;

  /**
   * Here noteText is a TranslatableTextView, whereas the text-only note binding declares note_text
   * as a plain TextView.
   */
  @NonNull
  public final TranslatableTextView noteText;

  /**
   * Parameters come in the same order as the lookups in bind, with rootView first. They are stored
   * without checks, so a caller using this constructor directly gets none of the presence checks
   * that bind performs.
   */
  public TaskNoteTextWithImageItemBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrier, @NonNull Barrier contentBarrierBottom,
      @NonNull Barrier contentBarrierTop, @NonNull TranslatableTextView noteCreatedAt,
      @NonNull TranslatableTextView noteCreatedBy, @NonNull FontAwesomeTextView noteExclamation,
      @NonNull ImageView notePhoto, @NonNull ConstraintLayout noteRoot,
      @NonNull TranslatableTextView noteText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.contentBarrierBottom = contentBarrierBottom;
    this.contentBarrierTop = contentBarrierTop;
    this.noteCreatedAt = noteCreatedAt;
    this.noteCreatedBy = noteCreatedBy;
    this.noteExclamation = noteExclamation;
    this.notePhoto = notePhoto;
    this.noteRoot = noteRoot;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskNoteTextWithImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true. Inflating with the parent but
   * without attaching still gives the root layout params that suit that parent.
   */
  @NonNull
  public static TaskNoteTextWithImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_note_text_with_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskNoteTextWithImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Barriers are checked first. If content_barrier_top is missing, for instance, the six note
    // views are never searched and the error names content_barrier_top.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.content_barrier_bottom;
      Barrier contentBarrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrierBottom == null) {
        break missingId;
      }

      id = R.id.content_barrier_top;
      Barrier contentBarrierTop = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrierTop == null) {
        break missingId;
      }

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

      // The photo is checked before the text, so a layout missing both reports note_photo.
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

      id = R.id.note_text;
      TranslatableTextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // The card root is cast here. noteRoot was found by id among the card's descendants, so the
      // two fields hold different views.
      return new TaskNoteTextWithImageItemBinding((MaterialCardView) rootView, barrier,
          contentBarrierBottom, contentBarrierTop, noteCreatedAt, noteCreatedBy, noteExclamation,
          notePhoto, noteRoot, noteText);
    }
    // id still holds the last id assigned before the break, which is the one whose lookup returned
    // null; its resource name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
