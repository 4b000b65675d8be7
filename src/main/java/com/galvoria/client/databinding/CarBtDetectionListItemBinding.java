/*
 * Binds the car_bt_detection_list_item layout, whose root is a single TranslatableTextView with no
 * children to look up. inflate creates the view and passes it to bind, which checks it and wraps
 * it as the root.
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

import java.util.Objects;

public final class CarBtDetectionListItemBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView rootView;

  public CarBtDetectionListItemBinding(@NonNull TranslatableTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CarBtDetectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is created detached, and its layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarBtDetectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.car_bt_detection_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarBtDetectionListItemBinding bind(@NonNull View rootView) {
    // A null rootView is rejected here with the message rootView, before the cast. The cast to
    // TranslatableTextView throws ClassCastException for any other view type.
    Objects.requireNonNull(rootView, "rootView");

    return new CarBtDetectionListItemBinding((TranslatableTextView) rootView);
  }
}
