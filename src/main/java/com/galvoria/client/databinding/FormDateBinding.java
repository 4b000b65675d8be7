/*
 * Wraps the form date layout: a TextInputLayout root holding one TextInputEditText. inflate builds
 * the layout and passes its root to bind. bind finds the edit text by id and builds the binding,
 * or throws a NullPointerException naming that id. Callers reach the input field through the edit
 * text field and the surrounding layout through getRoot.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoria.client.R;

public final class FormDateBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText formDate;

  public FormDateBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText formDate) {
    this.rootView = rootView;
    this.formDate = formDate;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and its layout_ attributes have nothing
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind receives the TextInputLayout root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.form_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDateBinding bind(@NonNull View rootView) {
    int id;
    // The edit text is the only lookup, so any failure reports its id.
    missingId: {
      id = R.id.form_date;
      TextInputEditText formDate = ViewBindings.findChildViewById(rootView, id);
      if (formDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a TextInputLayout.
      return new FormDateBinding((TextInputLayout) rootView, formDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
