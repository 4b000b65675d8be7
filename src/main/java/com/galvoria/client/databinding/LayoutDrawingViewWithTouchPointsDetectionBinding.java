/*
 * Wraps a layout whose root is a SignatureViewWithTouchPointsDetection, exposing it both as
 * rootView and as drawing. Because the root is the only view bound, bind only checks for null and
 * casts, with no search among children.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.actions.views.SignatureViewWithTouchPointsDetection;

public final class LayoutDrawingViewWithTouchPointsDetectionBinding implements ViewBinding {
  @NonNull
  public final SignatureViewWithTouchPointsDetection rootView;

  @NonNull
  public final SignatureViewWithTouchPointsDetection drawing;

  public LayoutDrawingViewWithTouchPointsDetectionBinding(
      @NonNull SignatureViewWithTouchPointsDetection rootView,
      @NonNull SignatureViewWithTouchPointsDetection drawing) {
    this.rootView = rootView;
    this.drawing = drawing;
  }

  @Override
  @NonNull
  public SignatureViewWithTouchPointsDetection getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawingViewWithTouchPointsDetectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawingViewWithTouchPointsDetectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView does so only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.layout_drawing_view_with_touch_points_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawingViewWithTouchPointsDetectionBinding bind(@NonNull View rootView) {
    // Guards against a null argument explicitly, since the @NonNull annotation is not enforced at
    // run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object becomes both fields; a root of any other class makes this cast throw
    // ClassCastException.
    SignatureViewWithTouchPointsDetection drawing = (SignatureViewWithTouchPointsDetection) rootView;

    return new LayoutDrawingViewWithTouchPointsDetectionBinding((SignatureViewWithTouchPointsDetection) rootView, drawing);
  }
}
