/*
 * Wraps the form cluster layout, which is a single LinearLayout with no child views bound. inflate
 * creates it and passes the root to bind. bind only null-checks and casts the root, so the cluster
 * root field and rootView are one object.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

import java.util.Objects;

public final class FormClusterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout formClusterRoot;

  public FormClusterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formClusterRoot) {
    this.rootView = rootView;
    this.formClusterRoot = formClusterRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormClusterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the LinearLayout itself; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.form_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormClusterBinding bind(@NonNull View rootView) {
    // A null root fails here with NullPointerException and the message "rootView", before any
    // cast.
    Objects.requireNonNull(rootView, "rootView");

    // This aliases the root rather than finding a child; the cast throws ClassCastException if the
    // root is not a LinearLayout.
    LinearLayout formClusterRoot = (LinearLayout) rootView;

    return new FormClusterBinding((LinearLayout) rootView, formClusterRoot);
  }
}
