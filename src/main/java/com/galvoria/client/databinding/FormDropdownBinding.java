/*
 * Inflates or wraps the form_dropdown layout and exposes its TextInputLayout root and the dropdown
 * text view as typed fields. Both inflate overloads pass their result to bind, which looks the
 * child up by id and either builds the binding or throws an exception naming the missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoria.client.R;

public final class FormDropdownBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView formDropdown;

  public FormDropdownBinding(@NonNull TextInputLayout rootView,
      @NonNull MaterialAutoCompleteTextView formDropdown) {
    this.rootView = rootView;
    this.formDropdown = formDropdown;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from the
    // parent while still returning the inflated root itself, which bind needs. Attaching is then
    // done by hand.
    View root = inflater.inflate(R.layout.form_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDropdownBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.form_dropdown;
      MaterialAutoCompleteTextView formDropdown = ViewBindings.findChildViewById(rootView, id);
      if (formDropdown == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a TextInputLayout; any other root type
      // raises ClassCastException here.
      return new FormDropdownBinding((TextInputLayout) rootView, formDropdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
