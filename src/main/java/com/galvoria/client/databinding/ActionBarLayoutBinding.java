/*
 * Keeps typed references to a title text and two image buttons, vBtn and xBtn, from the action bar
 * layout. inflate builds the layout and then calls bind, and bind can also be called on an
 * existing root. bind finds the three children in a fixed order and throws on the first one that
 * is missing.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActionBarLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView actionBarLayoutTitle;

  @NonNull
  public final ImageView vBtn;

  @NonNull
  public final ImageView xBtn;

  public ActionBarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView actionBarLayoutTitle, @NonNull ImageView vBtn,
      @NonNull ImageView xBtn) {
    this.rootView = rootView;
    this.actionBarLayoutTitle = actionBarLayoutTitle;
    this.vBtn = vBtn;
    this.xBtn = xBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, so
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.action_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The title is checked first, then vBtn, then xBtn. If several views are missing, the error
    // names the earliest one in this order.
    missingId: {
      id = R.id.action_bar_layout_title;
      TranslatableTextView actionBarLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayoutTitle == null) {
        break missingId;
      }

      id = R.id.v_btn;
      ImageView vBtn = ViewBindings.findChildViewById(rootView, id);
      if (vBtn == null) {
        break missingId;
      }

      id = R.id.x_btn;
      ImageView xBtn = ViewBindings.findChildViewById(rootView, id);
      if (xBtn == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActionBarLayoutBinding((RelativeLayout) rootView, actionBarLayoutTitle, vBtn,
          xBtn);
    }
    // id still holds the value that failed, so the message gives that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
