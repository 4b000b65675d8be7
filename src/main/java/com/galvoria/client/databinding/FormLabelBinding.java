/*
 * Wraps the form_label layout: a LinearLayout root holding a label text view and a nested subtitle
 * layout, which is itself wrapped by FormSubtitleBinding. bind looks the children up in a fixed
 * order, label then title, and the first one missing decides the id in the exception message.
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

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

public final class FormLabelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final FormSubtitleBinding title;

  public FormLabelBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView label,
      @NonNull FormSubtitleBinding title) {
    this.rootView = rootView;
    this.label = label;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout's root rather than parent, so bind receives the
    // LinearLayout it casts.
    View root = inflater.inflate(R.layout.form_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // id is reassigned before each lookup. If both children are absent, the break at the label
      // check reports the label id, never the title.
      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Binding the nested title layout is left to FormSubtitleBinding.bind; only the presence of
      // the title view is checked here.
      FormSubtitleBinding binding_title = FormSubtitleBinding.bind(title);

      return new FormLabelBinding((LinearLayout) rootView, label, binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
