/*
 * Binds the fragment_actions_with_action_button layout, a RelativeLayout holding a submit
 * BringgButton, a FrameLayout, a close ImageButton and a RecyclerView. inflate creates the view
 * tree and passes it to bind, which looks up four children by id in a fixed order and fails on the
 * first one that is absent. topLayout is never looked up: it is the root cast again, so rootView
 * and topLayout are the same object.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;

public final class FragmentActionsWithActionButtonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BringgButton btnActionsSubmit;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView gvTaskActions;

  @NonNull
  public final FrameLayout rootBtnActionsSubmit;

  /**
   * Same instance as rootView, so a change made through either field affects the one shared view.
   */
  @NonNull
  public final RelativeLayout topLayout;

  public FragmentActionsWithActionButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull BringgButton btnActionsSubmit, @NonNull ImageButton btnClose,
      @NonNull RecyclerView gvTaskActions, @NonNull FrameLayout rootBtnActionsSubmit,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.btnActionsSubmit = btnActionsSubmit;
    this.btnClose = btnClose;
    this.gvTaskActions = gvTaskActions;
    this.rootBtnActionsSubmit = rootBtnActionsSubmit;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionsWithActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionsWithActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only supplies layout params here; attaching is a separate step that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_actions_with_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionsWithActionButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are absent: btn_actions_submit
      // first, then btnClose, gvTaskActions and root_btn_actions_submit.
      id = R.id.btn_actions_submit;
      BringgButton btnActionsSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnActionsSubmit == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.gvTaskActions;
      RecyclerView gvTaskActions = ViewBindings.findChildViewById(rootView, id);
      if (gvTaskActions == null) {
        break missingId;
      }

      id = R.id.root_btn_actions_submit;
      FrameLayout rootBtnActionsSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rootBtnActionsSubmit == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. A root of another type throws ClassCastException here,
      // and only after all four lookups have succeeded.
      RelativeLayout topLayout = (RelativeLayout) rootView;

      return new FragmentActionsWithActionButtonBinding((RelativeLayout) rootView, btnActionsSubmit,
          btnClose, gvTaskActions, rootBtnActionsSubmit, topLayout);
    }
    // For example, if only gvTaskActions is missing, id still holds R.id.gvTaskActions at the
    // break, and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
