/*
 * Wraps the floating remove layout: a RelativeLayout root holding a single icon view. inflate
 * builds the layout and hands the root to bind. bind finds the icon by id or throws a
 * NullPointerException with that id's resource name. The relative layout field is the root itself,
 * so getRoot and that field return the same view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class FloatingLayoutRemoveBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView removeImg;

  @NonNull
  public final RelativeLayout removeRelativelayout;

  public FloatingLayoutRemoveBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView removeImg, @NonNull RelativeLayout removeRelativelayout) {
    this.rootView = rootView;
    this.removeImg = removeImg;
    this.removeRelativelayout = removeRelativelayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLayoutRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the returned view is the layout root that bind expects; when
    // attachToParent is true, a non-null parent is required for the addView call.
    View root = inflater.inflate(R.layout.floating_layout_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutRemoveBinding bind(@NonNull View rootView) {
    int id;
    // Only one child lookup happens, so any failure reports the icon's id.
    missingId: {
      id = R.id.remove_img;
      // The found view is assigned to the icon view type without a check here, so the view with
      // this id in the layout must be of that type.
      FontAwesomeTextView removeImg = ViewBindings.findChildViewById(rootView, id);
      if (removeImg == null) {
        break missingId;
      }

      // This is an alias of rootView rather than a lookup: the cast can fail only if the root is
      // not a RelativeLayout.
      RelativeLayout removeRelativelayout = (RelativeLayout) rootView;

      return new FloatingLayoutRemoveBinding((RelativeLayout) rootView, removeImg,
          removeRelativelayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
