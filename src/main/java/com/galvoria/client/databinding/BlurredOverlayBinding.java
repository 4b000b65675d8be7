/*
 * Binds the blurred_overlay layout, whose only view is a RealtimeBlurView root with no child
 * lookups. inflate creates that view and bind wraps it, so the binding holds just the view getRoot
 * returns.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.mmin18.widget.RealtimeBlurView;
import com.galvoria.client.R;

import java.util.Objects;

public final class BlurredOverlayBinding implements ViewBinding {
  @NonNull
  public final RealtimeBlurView rootView;

  public BlurredOverlayBinding(@NonNull RealtimeBlurView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RealtimeBlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlurredOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlurredOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching. When attachToParent is true it is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.blurred_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlurredOverlayBinding bind(@NonNull View rootView) {
    // A null rootView fails here with the message rootView. A root of any other type fails at the
    // cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new BlurredOverlayBinding((RealtimeBlurView) rootView);
  }
}
