/*
 * Wraps the form_signature_touchpoints layout: a LinearLayout root with a
 * SignatureViewWithTouchPointsDetection drawing view and a nested subtitle layout bound as
 * formTitle. bind looks up drawing, then form_title. It either returns the finished binding or
 * throws a NullPointerException carrying the resource name of the first missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.actions.views.SignatureViewWithTouchPointsDetection;

public final class FormSignatureTouchpointsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SignatureViewWithTouchPointsDetection drawing;

  @NonNull
  public final FormSubtitleBinding formTitle;

  public FormSignatureTouchpointsBinding(@NonNull LinearLayout rootView,
      @NonNull SignatureViewWithTouchPointsDetection drawing,
      @NonNull FormSubtitleBinding formTitle) {
    this.rootView = rootView;
    this.drawing = drawing;
    this.formTitle = formTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSignatureTouchpointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSignatureTouchpointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root instead of parent, so bind
    // receives the LinearLayout; parent still provides layout parameters.
    View root = inflater.inflate(R.layout.form_signature_touchpoints, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSignatureTouchpointsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.drawing;
      // The assignment casts the found view to SignatureViewWithTouchPointsDetection, so a view of
      // another type under this id throws ClassCastException instead of the missing-view error.
      SignatureViewWithTouchPointsDetection drawing = ViewBindings.findChildViewById(rootView, id);
      if (drawing == null) {
        break missingId;
      }

      // id is switched before this lookup. If only the title is absent, the message names
      // form_title; if both are absent, it names drawing.
      id = R.id.form_title;
      View formTitle = ViewBindings.findChildViewById(rootView, id);
      if (formTitle == null) {
        break missingId;
      }
      FormSubtitleBinding binding_formTitle = FormSubtitleBinding.bind(formTitle);

      return new FormSignatureTouchpointsBinding((LinearLayout) rootView, drawing,
          binding_formTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
