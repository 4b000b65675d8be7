/*
 * Binds the signature layout: cancel and OK buttons and a frame with ID fl_drawingView, under a
 * LinearLayout root. inflate builds the view tree and passes it to bind. bind resolves the three
 * children in order and throws naming the first ID that is absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomButton;

public final class ActivityTakeSignatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CustomButton buttonCancel;

  @NonNull
  public final CustomButton buttonOk;

  /**
   * The frame found under ID fl_drawingView; bind requires it to exist but adds nothing to it.
   */
  @NonNull
  public final FrameLayout flDrawingView;

  public ActivityTakeSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull CustomButton buttonCancel, @NonNull CustomButton buttonOk,
      @NonNull FrameLayout flDrawingView) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.flDrawingView = flDrawingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakeSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so no parent layout params apply to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakeSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens in the branch below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_take_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakeSignatureBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.button_cancel;
      CustomButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_ok;
      CustomButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      // This is the last lookup; reaching it means both buttons were found, so a failure here
      // names fl_drawingView.
      id = R.id.fl_drawingView;
      FrameLayout flDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (flDrawingView == null) {
        break missingId;
      }

      // Only now is the root cast to LinearLayout, so a root of another type throws
      // ClassCastException after every lookup has already run.
      return new ActivityTakeSignatureBinding((LinearLayout) rootView, buttonCancel, buttonOk,
          flDrawingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
