/*
 * Binds a loading layout whose only view is its FrameLayout root. Unlike bindings with children,
 * bind performs no id lookup and therefore has no missing-view path. It only checks the root for
 * null and casts it.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

import java.util.Objects;

public final class LayoutProgressLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout progressLoading;

  public LayoutProgressLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progressLoading) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_progress_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressLoadingBinding bind(@NonNull View rootView) {
    // This replaces the lookup failure path: a null root throws NullPointerException with the
    // message rootView.
    Objects.requireNonNull(rootView, "rootView");

    // progressLoading is the root itself, so rootView and progressLoading end up as the same
    // object.
    FrameLayout progressLoading = (FrameLayout) rootView;

    return new LayoutProgressLoadingBinding((FrameLayout) rootView, progressLoading);
  }
}
