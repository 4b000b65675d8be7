/*
 * Wraps the form_dropdown_view_layout layout, whose root TranslatableTextView doubles as the
 * dropdownListItem view, so both fields refer to one object. Every path ends in bind, which only
 * null-checks and casts, with no lookup by id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FormDropdownViewLayoutBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView rootView;

  @NonNull
  public final TranslatableTextView dropdownListItem;

  public FormDropdownViewLayoutBinding(@NonNull TranslatableTextView rootView,
      @NonNull TranslatableTextView dropdownListItem) {
    this.rootView = rootView;
    this.dropdownListItem = dropdownListItem;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDropdownViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDropdownViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns it rather than the parent; attaching
    // it to the parent is a separate addView step.
    View root = inflater.inflate(R.layout.form_dropdown_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDropdownViewLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Because the root is cast directly, a layout whose top view is not a TranslatableTextView
    // throws ClassCastException here.
    TranslatableTextView dropdownListItem = (TranslatableTextView) rootView;

    return new FormDropdownViewLayoutBinding((TranslatableTextView) rootView, dropdownListItem);
  }
}
