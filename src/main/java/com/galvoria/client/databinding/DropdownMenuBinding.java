/*
 * Binds a dropdown field whose root is a TextInputLayout wrapping a MultiAutoCompleteTextView. The
 * inflate methods build it from the dropdown_menu layout and bind looks up the inner text view by
 * ID, reusing the root itself for the second field. bind throws with the resource name if the
 * inner view is missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galvoria.client.R;

public final class DropdownMenuBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout rootView;

  @NonNull
  public final MultiAutoCompleteTextView dropdown;

  /**
   * Refers to the same object as rootView; bind assigns it from the root instead of searching for
   * it.
   */
  @NonNull
  public final TextInputLayout dropdownRoot;

  public DropdownMenuBinding(@NonNull TextInputLayout rootView,
      @NonNull MultiAutoCompleteTextView dropdown, @NonNull TextInputLayout dropdownRoot) {
    this.rootView = rootView;
    this.dropdown = dropdown;
    this.dropdownRoot = dropdownRoot;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdown_menu, parent, false);
    // When attachToParent is true, parent must be non-null or this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only lookup, so it is the only ID that can appear in the error message.
      id = R.id.dropdown;
      MultiAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      // No search is done for the root's own field because the lookup helper only looks below the
      // root; a root that is not a TextInputLayout throws ClassCastException here.
      TextInputLayout dropdownRoot = (TextInputLayout) rootView;

      return new DropdownMenuBinding((TextInputLayout) rootView, dropdown, dropdownRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
