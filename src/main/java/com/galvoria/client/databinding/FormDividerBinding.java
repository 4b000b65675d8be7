/*
 * Wraps the form divider layout, which has a single root view and no children to bind. inflate
 * builds it and passes the root to bind. bind only rejects a null root, and the root is kept as a
 * plain View, so no cast can fail.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

import java.util.Objects;

public final class FormDividerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public FormDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the divider view itself; with attachToParent true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.form_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDividerBinding bind(@NonNull View rootView) {
    // This is the only check; a null root throws NullPointerException with the message "rootView".
    Objects.requireNonNull(rootView, "rootView");

    return new FormDividerBinding(rootView);
  }
}
