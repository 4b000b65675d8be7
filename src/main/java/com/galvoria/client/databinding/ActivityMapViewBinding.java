/*
 * Binds the activity_map_view layout, exposing its content view, map container and wrapped toolbar
 * as typed fields. The inflate overloads build the tree and delegate to bind, which checks the
 * three ids in order and throws a NullPointerException naming the first one absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActivityMapViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Exposed as a LayoutActionBarBinding, so toolbar children are reached through it rather than
   * through this class.
   */
  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityMapViewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout contentView, @NonNull FrameLayout mapContainer,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.mapContainer = mapContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params; attaching is a separate step so the
    // returned root stays the layout's own root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported: with both content_view and map_container
      // missing, the exception names content_view.
      id = R.id.content_view;
      RelativeLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // The root is cast to LinearLayout here, so any other root type fails with
      // ClassCastException even after all lookups succeeded.
      return new ActivityMapViewBinding((LinearLayout) rootView, contentView, mapContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
