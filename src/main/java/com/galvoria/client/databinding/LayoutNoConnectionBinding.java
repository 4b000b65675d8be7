/*
 * Binds the no-connection layout, whose root is a TranslatableTextView and is the only bound view.
 * noConnectionRoot and topNotificationView hold the same object. With no child lookups, bind fails
 * only on a null root or one of another type.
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

public final class LayoutNoConnectionBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView noConnectionRoot;

  @NonNull
  public final TranslatableTextView topNotificationView;

  /**
   * When built through bind, both arguments are the same view.
   */
  public LayoutNoConnectionBinding(@NonNull TranslatableTextView noConnectionRoot,
      @NonNull TranslatableTextView topNotificationView) {
    this.noConnectionRoot = noConnectionRoot;
    this.topNotificationView = topNotificationView;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return noConnectionRoot;
  }

  @NonNull
  public static LayoutNoConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here; with attachToParent true the root is added
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_no_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoConnectionBinding bind(@NonNull View rootView) {
    // bind does nothing else that would reject a null root, so this check gives that case the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A top-level element that is not a TranslatableTextView throws ClassCastException here.
    TranslatableTextView topNotificationView = (TranslatableTextView) rootView;
    return new LayoutNoConnectionBinding((TranslatableTextView) rootView, topNotificationView);
  }
}
