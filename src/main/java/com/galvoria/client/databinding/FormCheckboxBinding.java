/*
 * Wraps the form checkbox layout, whose root view is the checkbox itself. inflate builds the
 * layout and passes its root to bind. bind looks up no children: it checks the root for null and
 * casts it, so the root and the checkbox field refer to the same view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgCheckBox;

import java.util.Objects;

public final class FormCheckboxBinding implements ViewBinding {
  @NonNull
  public final BringgCheckBox rootView;

  @NonNull
  public final BringgCheckBox formCheckbox;

  public FormCheckboxBinding(@NonNull BringgCheckBox rootView,
      @NonNull BringgCheckBox formCheckbox) {
    this.rootView = rootView;
    this.formCheckbox = formCheckbox;
  }

  @Override
  @NonNull
  public BringgCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static FormCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the checkbox root; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.form_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormCheckboxBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only guard; a null root throws
    // NullPointerException with the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // This is the same object as rootView; the cast throws ClassCastException if the layout's root
    // is not of the checkbox type.
    BringgCheckBox formCheckbox = (BringgCheckBox) rootView;

    return new FormCheckboxBinding((BringgCheckBox) rootView, formCheckbox);
  }
}
