/*
 * Binds the activity_route layout: a RelativeLayout root with close, apply and cancel buttons, a
 * button row, a map container and a top bar, all exposed as final fields. inflate creates the tree
 * and calls bind. bind resolves the six ids in a fixed order and either constructs the binding or
 * throws a NullPointerException naming the first id not found. No listeners or state are set here;
 * callers attach behavior to the exposed views.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgRelativeLayout;

public final class ActivityRouteBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnRouteApply;

  @NonNull
  public final Button btnRouteCancel;

  /**
   * Found under ll_route_buttons. btnRouteApply and btnRouteCancel are looked up from the root on
   * their own, so the binding does not check that they sit inside this container.
   */
  @NonNull
  public final LinearLayout llRouteButtons;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final BringgRelativeLayout rlRouteTop;

  public ActivityRouteBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnRouteApply, @NonNull Button btnRouteCancel,
      @NonNull LinearLayout llRouteButtons, @NonNull FrameLayout mapContainer,
      @NonNull BringgRelativeLayout rlRouteTop) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRouteApply = btnRouteApply;
    this.btnRouteCancel = btnRouteCancel;
    this.llRouteButtons = llRouteButtons;
    this.mapContainer = mapContainer;
    this.rlRouteTop = rlRouteTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attaching off keeps the RelativeLayout as the returned root; the explicit
    // addView attaches it only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order; with btn_close missing nothing else is checked and the
      // message names btn_close.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_route_apply;
      Button btnRouteApply = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteApply == null) {
        break missingId;
      }

      id = R.id.btn_route_cancel;
      Button btnRouteCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteCancel == null) {
        break missingId;
      }

      id = R.id.ll_route_buttons;
      LinearLayout llRouteButtons = ViewBindings.findChildViewById(rootView, id);
      if (llRouteButtons == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.rl_route_top;
      BringgRelativeLayout rlRouteTop = ViewBindings.findChildViewById(rootView, id);
      if (rlRouteTop == null) {
        break missingId;
      }

      // All six views came from the same root, so the fields describe one tree; the root cast
      // fails with ClassCastException if the root is not a RelativeLayout.
      return new ActivityRouteBinding((RelativeLayout) rootView, btnClose, btnRouteApply,
          btnRouteCancel, llRouteButtons, mapContainer, rlRouteTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
