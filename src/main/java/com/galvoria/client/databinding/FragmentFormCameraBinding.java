/*
 * Holds typed references to the camera screen's views: the inflated ConstraintLayout root, a
 * CameraView, a CameraControlView and a CameraFlashButton. Either inflate overload creates the
 * layout and hands it to bind. bind looks up each child by id and fails at the first one that is
 * absent. Callers that already have the inflated view can call bind directly.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.CameraControlView;
import com.galvoria.client.ui.camera.CameraFlashButton;

public final class FragmentFormCameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CameraView camera;

  @NonNull
  public final CameraControlView cameraControlView;

  @NonNull
  public final CameraFlashButton flashButton;

  public FragmentFormCameraBinding(@NonNull ConstraintLayout rootView, @NonNull CameraView camera,
      @NonNull CameraControlView cameraControlView, @NonNull CameraFlashButton flashButton) {
    this.rootView = rootView;
    this.camera = camera;
    this.cameraControlView = cameraControlView;
    this.flashButton = flashButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout parameters. Attaching is
    // done by addView below, so passing true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_form_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormCameraBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it still holds the id that came back
    // null, and the code after the block names exactly that view.
    int id;
    missingId: {
      id = R.id.camera;
      CameraView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cameraControlView;
      CameraControlView cameraControlView = ViewBindings.findChildViewById(rootView, id);
      if (cameraControlView == null) {
        break missingId;
      }

      id = R.id.flash_button;
      CameraFlashButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentFormCameraBinding((ConstraintLayout) rootView, camera, cameraControlView,
          flashButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If the camera is absent, the message reads like "Missing required view with ID:
    // com.galvoria.client:id/camera", since getResourceName returns the package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
