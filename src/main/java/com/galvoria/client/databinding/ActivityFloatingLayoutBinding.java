/*
 * Binds the activity_floating_layout view tree and gives typed access to its frame container, its
 * relative layout and, as mainLl, the root itself. bind searches for the two child ids in order
 * and throws, naming the first one that is absent. mainLl needs no search because it is the root.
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

public final class ActivityFloatingLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout mainLl;

  @NonNull
  public final RelativeLayout relativeLayout;

  public ActivityFloatingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout mainLl,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.container = container;
    this.mainLl = mainLl;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_floating_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloatingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root layout itself is the main_ll view
      LinearLayout mainLl = (LinearLayout) rootView;

      // Because mainLl was taken from the root without a lookup, only container and relativeLayout
      // can trigger the missing-id error.
      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // rootView and mainLl end up referring to the same LinearLayout, so changes made through
      // either field affect the same view.
      return new ActivityFloatingLayoutBinding((LinearLayout) rootView, container, mainLl,
          relativeLayout);
    }
    // id was last set by whichever lookup broke out. For example, it is R.id.relativeLayout when
    // the container exists but the relative layout does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
