/*
 * Wraps an action bar layout whose root is itself the toolbar, holding a child container and a
 * progress indicator. Either inflate overload inflates unattached, optionally adds the root to a
 * parent, and delegates to bind. bind needs holder and progressBar inside the root and reuses the
 * root as the toolbar reference.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgToolbar;

public final class LayoutActionBarBinding implements ViewBinding {
  @NonNull
  public final BringgToolbar rootView;

  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final BringgToolbar toolbar;

  public LayoutActionBarBinding(@NonNull BringgToolbar rootView, @NonNull LinearLayout holder,
      @NonNull ProgressBar progressBar, @NonNull BringgToolbar toolbar) {
    this.rootView = rootView;
    this.holder = holder;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public BringgToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps root as the toolbar view rather than the parent
    // container.
    View root = inflater.inflate(R.layout.layout_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      // Reaching here means holder was found, so a null progressBar leaves id at progressBar and
      // the message names that resource.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The toolbar is the root itself, so toolbar and rootView are the same object. This cast
      // cannot reach the missing-view error; a root of another type throws ClassCastException
      // instead.
      BringgToolbar toolbar = (BringgToolbar) rootView;

      return new LayoutActionBarBinding((BringgToolbar) rootView, holder, progressBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
