/*
 * Wraps the floating icon layout: a RelativeLayout root holding one image view. inflate creates
 * the layout and passes its root to bind. bind looks up the image by id and throws a
 * NullPointerException naming that id if it is absent. The relative layout field refers to the
 * root view itself, not to a separate child.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class FloatingLayoutIconBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView appIconImg;

  @NonNull
  public final RelativeLayout appIconRelativelayout;

  public FloatingLayoutIconBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appIconImg, @NonNull RelativeLayout appIconRelativelayout) {
    this.rootView = rootView;
    this.appIconImg = appIconImg;
    this.appIconRelativelayout = appIconRelativelayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLayoutIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so bind receives the layout root; when attachToParent is true, the
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.floating_layout_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutIconBinding bind(@NonNull View rootView) {
    int id;
    // The image is the only lookup, so a break here always reports the image's id.
    missingId: {
      id = R.id.app_icon_img;
      ImageView appIconImg = ViewBindings.findChildViewById(rootView, id);
      if (appIconImg == null) {
        break missingId;
      }

      // This is the same object as rootView, so both fields point at the one root RelativeLayout;
      // the cast throws ClassCastException if the root is of another type.
      RelativeLayout appIconRelativelayout = (RelativeLayout) rootView;

      return new FloatingLayoutIconBinding((RelativeLayout) rootView, appIconImg,
          appIconRelativelayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
