/*
 * Wraps the form_dropdown_list_item layout, whose single MaterialTextView is both the root and the
 * item view, so both fields hold the same object. Inflation goes through bind, which does no child
 * lookup and only casts the given view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

public final class FormDropdownListItemBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView dropdownListItem;

  public FormDropdownListItemBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView dropdownListItem) {
    this.rootView = rootView;
    this.dropdownListItem = dropdownListItem;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDropdownListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the text view itself rather than the parent, so the
    // cast in bind sees the right object.
    View root = inflater.inflate(R.layout.form_dropdown_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDropdownListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id search happens here; a root that is not a MaterialTextView fails with
    // ClassCastException.
    MaterialTextView dropdownListItem = (MaterialTextView) rootView;

    return new FormDropdownListItemBinding((MaterialTextView) rootView, dropdownListItem);
  }
}
