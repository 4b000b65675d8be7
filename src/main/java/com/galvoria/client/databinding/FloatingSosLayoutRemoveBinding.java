/*
 * Wraps the floating SOS remove layout: a RelativeLayout root holding one TextView. inflate builds
 * the layout and passes its root to bind. bind finds that TextView by id or throws a
 * NullPointerException naming the id. Unlike the other remove binding, it keeps no separate field
 * for the root layout, and it types the child as a plain TextView.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class FloatingSosLayoutRemoveBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * This uses the same id name as the other remove layout, but it is resolved within this layout's
   * own root, so the two bindings never share the view.
   */
  @NonNull
  public final TextView removeImg;

  public FloatingSosLayoutRemoveBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView removeImg) {
    this.rootView = rootView;
    this.removeImg = removeImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingSosLayoutRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and its layout_ attributes are not
    // applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingSosLayoutRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the layout root; with attachToParent true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.floating_sos_layout_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingSosLayoutRemoveBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path always reports this one id.
    missingId: {
      id = R.id.remove_img;
      TextView removeImg = ViewBindings.findChildViewById(rootView, id);
      if (removeImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FloatingSosLayoutRemoveBinding((RelativeLayout) rootView, removeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
