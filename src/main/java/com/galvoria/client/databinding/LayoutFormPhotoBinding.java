/*
 * Binds a photo-form layout: a LinearLayout root with a RecyclerView, an add-photo
 * FontAwesomeTextView and a nested subtitle section. bind finds each child by id in order, then
 * wraps the subtitle view with FormSubtitleBinding.bind, so the returned binding holds a binding
 * of the nested layout rather than a plain view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class LayoutFormPhotoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FontAwesomeTextView tvAddFormPhoto;

  @NonNull
  public final FormSubtitleBinding tvImageFormTitle;

  public LayoutFormPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FontAwesomeTextView tvAddFormPhoto,
      @NonNull FormSubtitleBinding tvImageFormTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvAddFormPhoto = tvAddFormPhoto;
    this.tvImageFormTitle = tvImageFormTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView, so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_form_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_add_form_photo;
      FontAwesomeTextView tvAddFormPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFormPhoto == null) {
        break missingId;
      }

      id = R.id.tv_image_form_title;
      // Looked up as a plain View because it is the root of a nested layout, whose own binding is
      // built on the next step.
      View tvImageFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageFormTitle == null) {
        break missingId;
      }
      // The nested bind runs only after the view was found, so a missing tv_image_form_title is
      // reported here by name; any check of the nested layout's contents is left to
      // FormSubtitleBinding.
      FormSubtitleBinding binding_tvImageFormTitle = FormSubtitleBinding.bind(tvImageFormTitle);

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new LayoutFormPhotoBinding((LinearLayout) rootView, recyclerView, tvAddFormPhoto,
          binding_tvImageFormTitle);
    }
    // Names the first of the three ids that was not found, in the order recycler_view,
    // tv_add_form_photo, tv_image_form_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
