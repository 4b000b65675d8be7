/*
 * Wraps the form_signature layout: a LinearLayout root holding a SignatureView drawing surface and
 * a nested subtitle layout bound as formTitle. bind resolves drawing, then form_title, and builds
 * the binding only when both exist. Otherwise it throws with the resource name of the first one
 * missing.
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
import com.galvoria.client.ui.actions.views.SignatureView;

public final class FormSignatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SignatureView drawing;

  @NonNull
  public final FormSubtitleBinding formTitle;

  public FormSignatureBinding(@NonNull LinearLayout rootView, @NonNull SignatureView drawing,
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
  public static FormSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached hands bind the layout's own root. With attachToParent true, that same
    // root is then added to parent by addView.
    View root = inflater.inflate(R.layout.form_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSignatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.drawing;
      // The assignment casts the result to SignatureView, so a view of another type under this id
      // throws ClassCastException.
      SignatureView drawing = ViewBindings.findChildViewById(rootView, id);
      if (drawing == null) {
        break missingId;
      }

      // Updating id here keeps the shared error path accurate: if the drawing is found but the
      // title is missing, form_title is reported.
      id = R.id.form_title;
      View formTitle = ViewBindings.findChildViewById(rootView, id);
      if (formTitle == null) {
        break missingId;
      }
      FormSubtitleBinding binding_formTitle = FormSubtitleBinding.bind(formTitle);

      // The root must be a LinearLayout for this cast to succeed.
      return new FormSignatureBinding((LinearLayout) rootView, drawing, binding_formTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
