/*
 * Gives typed access to a LinearLayout root holding two FrameLayouts, two FontAwesomeTextViews, a
 * plain TextView and a TranslatableTextView. bind looks up all six children in a fixed order, and
 * the first missing one ends the search with an exception that names its id. Only when all six are
 * found is the root cast and the binding built. The inflate overloads inflate the layout and
 * delegate to bind, so either path applies the same checks.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ViewSignatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout drawingViewContainer;

  @NonNull
  public final FrameLayout flDrawingView;

  @NonNull
  public final FontAwesomeTextView tvCancel;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TranslatableTextView tvSignHere;

  @NonNull
  public final FontAwesomeTextView tvUndo;

  public ViewSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout drawingViewContainer, @NonNull FrameLayout flDrawingView,
      @NonNull FontAwesomeTextView tvCancel, @NonNull TextView tvDisclaimer,
      @NonNull TranslatableTextView tvSignHere, @NonNull FontAwesomeTextView tvUndo) {
    this.rootView = rootView;
    this.drawingViewContainer = drawingViewContainer;
    this.flDrawingView = flDrawingView;
    this.tvCancel = tvCancel;
    this.tvDisclaimer = tvDisclaimer;
    this.tvSignHere = tvSignHere;
    this.tvUndo = tvUndo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignatureBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares this labeled block; a null result breaks to the error path below with id
    // set to that lookup's id, so later lookups never run.
    missingId: {
      // drawingView_container and fl_drawingView are separate ids, so both FrameLayouts must exist
      // in the layout even though they have the same type.
      id = R.id.drawingView_container;
      FrameLayout drawingViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawingViewContainer == null) {
        break missingId;
      }

      id = R.id.fl_drawingView;
      FrameLayout flDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (flDrawingView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      // tvCancel and tvUndo are both FontAwesomeTextView; if a view with that id has another type,
      // the assignment throws ClassCastException rather than the missing-id error.
      FontAwesomeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDisclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tvSignHere;
      TranslatableTextView tvSignHere = ViewBindings.findChildViewById(rootView, id);
      if (tvSignHere == null) {
        break missingId;
      }

      id = R.id.tvUndo;
      FontAwesomeTextView tvUndo = ViewBindings.findChildViewById(rootView, id);
      if (tvUndo == null) {
        break missingId;
      }

      // The cast of the root happens after all six lookups, so a root that is not a LinearLayout
      // surfaces only when every child is present.
      return new ViewSignatureBinding((LinearLayout) rootView, drawingViewContainer, flDrawingView,
          tvCancel, tvDisclaimer, tvSignHere, tvUndo);
    }
    // Example: if tvSignHere is absent but the first four ids are found, id equals
    // R.id.tvSignHere, tvUndo is never checked, and the message names package:id/tvSignHere.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout itself for bind; attachment is done manually
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
