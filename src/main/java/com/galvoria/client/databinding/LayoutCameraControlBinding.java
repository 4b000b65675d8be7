/*
 * Holds the camera control overlay: three frame containers, a capture button and two image views.
 * The name suggests confirm and cancel, but nothing here checks that. Both inflate overloads
 * inflate the layout unattached, add it to the parent on request, and pass the root to bind. bind
 * resolves the six children in a fixed order and returns one holder with all of them. The first
 * child that is absent stops the search and raises an error naming its id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class LayoutCameraControlBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerActionControl;

  @NonNull
  public final FrameLayout control;

  @NonNull
  public final FrameLayout galleryViewContainer;

  @NonNull
  public final ImageButton ibPicture;

  @NonNull
  public final ImageView imgImageCancel;

  @NonNull
  public final ImageView imgImageDone;

  public LayoutCameraControlBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerActionControl, @NonNull FrameLayout control,
      @NonNull FrameLayout galleryViewContainer, @NonNull ImageButton ibPicture,
      @NonNull ImageView imgImageCancel, @NonNull ImageView imgImageDone) {
    this.rootView = rootView;
    this.containerActionControl = containerActionControl;
    this.control = control;
    this.galleryViewContainer = galleryViewContainer;
    this.ibPicture = ibPicture;
    this.imgImageCancel = imgImageCancel;
    this.imgImageDone = imgImageDone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraControlBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload always passes a null parent and false, so the root carries no parent layout
    // parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the overlay's own FrameLayout; attaching happens only in
    // the branch below.
    View root = inflater.inflate(R.layout.layout_camera_control, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // id is set before each of the six lookups, so when several views are missing only the
      // earliest in this order is reported. For example, with control present but
      // gallery_view_container absent, the block breaks at that lookup, id still holds
      // R.id.gallery_view_container, and the message names it.
      id = R.id.container_action_control;
      FrameLayout containerActionControl = ViewBindings.findChildViewById(rootView, id);
      if (containerActionControl == null) {
        break missingId;
      }

      id = R.id.control;
      FrameLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.gallery_view_container;
      FrameLayout galleryViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (galleryViewContainer == null) {
        break missingId;
      }

      id = R.id.ibPicture;
      ImageButton ibPicture = ViewBindings.findChildViewById(rootView, id);
      if (ibPicture == null) {
        break missingId;
      }

      id = R.id.img_image_cancel;
      ImageView imgImageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgImageCancel == null) {
        break missingId;
      }

      id = R.id.img_image_done;
      ImageView imgImageDone = ViewBindings.findChildViewById(rootView, id);
      if (imgImageDone == null) {
        break missingId;
      }

      // All six children were found, so the only remaining failure is this cast, which throws
      // ClassCastException when the root is not a FrameLayout.
      return new LayoutCameraControlBinding((FrameLayout) rootView, containerActionControl,
          control, galleryViewContainer, ibPicture, imgImageCancel, imgImageDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
