/*
 * Binds a layout whose root is itself a SignatureView, so rootView and drawing hold the same
 * object and no child lookup by id takes place.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.actions.views.SignatureView;

public final class LayoutDrawingViewBinding implements ViewBinding {
  @NonNull
  public final SignatureView rootView;

  @NonNull
  public final SignatureView drawing;

  public LayoutDrawingViewBinding(@NonNull SignatureView rootView,
      @NonNull SignatureView drawing) {
    this.rootView = rootView;
    this.drawing = drawing;
  }

  @Override
  @NonNull
  public SignatureView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container; the caller attaches the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_drawing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawingViewBinding bind(@NonNull View rootView) {
    // Checked at run time because the annotation alone does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the drawing view; the cast throws ClassCastException if the layout's root is
    // another type.
    SignatureView drawing = (SignatureView) rootView;

    return new LayoutDrawingViewBinding((SignatureView) rootView, drawing);
  }
}
