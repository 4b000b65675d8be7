/*
 * Binds the statistics home layout: a LinearLayout root holding a frame container and a toolbar.
 * inflate creates the tree from the layout resource and passes it to bind. bind resolves container
 * and then toolbar, and throws on the first one it cannot find.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgToolbar;

public final class ActivityStatisticHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A plain FrameLayout slot found by ID; bind requires it to exist but places nothing in it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BringgToolbar toolbar;

  public ActivityStatisticHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull BringgToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatisticHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatisticHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_statistic_home, parent, false);
    // attachToParent true requires a non-null parent, because attaching happens only here, through
    // addView, and never in the inflater call above.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatisticHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This line is reached only after container was found; if both views are missing, the
      // exception names container because it is checked first.
      id = R.id.toolbar;
      BringgToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityStatisticHomeBinding((LinearLayout) rootView, container, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
