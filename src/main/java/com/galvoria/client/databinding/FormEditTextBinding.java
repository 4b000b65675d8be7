/*
 * Inflates or wraps the form_edit_text layout, exposing its TextInputLayout root and the
 * TextInputEditText inside it. The inflate overloads pass their result to bind, which finds the
 * edit text by id and throws a NullPointerException naming the id when it is absent.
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

public final class FormEditTextBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText formEditText;

  public FormEditTextBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText formEditText) {
    this.rootView = rootView;
    this.formEditText = formEditText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, while
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.form_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormEditTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.form_edit_text;
      TextInputEditText formEditText = ViewBindings.findChildViewById(rootView, id);
      if (formEditText == null) {
        break missingId;
      }

      // Reached only after the edit text is found. The root is cast to TextInputLayout, so any
      // other root view type throws ClassCastException.
      return new FormEditTextBinding((TextInputLayout) rootView, formEditText);
    }
    // At this point id still holds R.id.form_edit_text, so the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
