/*
 * Binds the fragment_take_picture_card_camera layout, a ConstraintLayout holding a CameraView, a
 * flash button and an image button. Either inflate overload builds the tree and passes its root to
 * bind, which requires all three children and throws naming the first missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;
import com.galvoria.client.R;
import com.galvoria.client.ui.camera.CameraFlashButton;

public final class FragmentTakePictureCardCameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Camera preview view from the cameraview library, found under id camera.
   */
  @NonNull
  public final CameraView camera;

  @NonNull
  public final CameraFlashButton flashButton;

  @NonNull
  public final ImageButton ibPicture;

  public FragmentTakePictureCardCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraView camera, @NonNull CameraFlashButton flashButton,
      @NonNull ImageButton ibPicture) {
    this.rootView = rootView;
    this.camera = camera;
    this.flashButton = flashButton;
    this.ibPicture = ibPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTakePictureCardCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTakePictureCardCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so inflate returns this layout's root for bind; parent only lends
    // layout params until the explicit addView.
    View root = inflater.inflate(R.layout.fragment_take_picture_card_camera, parent, false);
    if (attachToParent) {
      // Only called when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTakePictureCardCameraBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.camera;
      CameraView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.flash_button;
      CameraFlashButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.ibPicture;
      ImageButton ibPicture = ViewBindings.findChildViewById(rootView, id);
      if (ibPicture == null) {
        break missingId;
      }

      // Reached only after camera, flash_button and ibPicture were all found; the root must be a
      // ConstraintLayout.
      return new FragmentTakePictureCardCameraBinding((ConstraintLayout) rootView, camera,
          flashButton, ibPicture);
    }
    // A missing ibPicture, for example, leaves id at that value and the message ends in
    // id/ibPicture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
