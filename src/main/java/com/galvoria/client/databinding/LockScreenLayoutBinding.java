/*
 * Holds typed references to the lock_screen_layout views: a RelativeLayout root, a BringgButton
 * and four TranslatableTextView fields. inflate creates the view tree and hands it to bind. bind
 * finds each child by ID in a fixed order and either returns a complete, unchanging instance or
 * throws, naming the first view it could not find.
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
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LockScreenLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BringgButton btnUnlock;

  @NonNull
  public final TranslatableTextView tvBottomContent;

  @NonNull
  public final TranslatableTextView tvBottomTitle;

  @NonNull
  public final TranslatableTextView tvTopSubtitle;

  @NonNull
  public final TranslatableTextView tvTopTitle;

  /**
   * Every field is final and set only here, so a binding never points at a different view later.
   */
  public LockScreenLayoutBinding(@NonNull RelativeLayout rootView, @NonNull BringgButton btnUnlock,
      @NonNull TranslatableTextView tvBottomContent, @NonNull TranslatableTextView tvBottomTitle,
      @NonNull TranslatableTextView tvTopSubtitle, @NonNull TranslatableTextView tvTopTitle) {
    this.rootView = rootView;
    this.btnUnlock = btnUnlock;
    this.tvBottomContent = tvBottomContent;
    this.tvBottomTitle = tvBottomTitle;
    this.tvTopSubtitle = tvTopSubtitle;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view, so the parent only informs the layout params; when
    // attachToParent is true, the parent is required to be non-null for the addView call below.
    View root = inflater.inflate(R.layout.lock_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported.
    int id;
    // Each null result breaks out to the error path with id still set to the failing ID; reaching
    // the return means all five lookups succeeded.
    missingId: {
      id = R.id.btnUnlock;
      BringgButton btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.tvBottomContent;
      TranslatableTextView tvBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomContent == null) {
        break missingId;
      }

      id = R.id.tvBottomTitle;
      TranslatableTextView tvBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitle == null) {
        break missingId;
      }

      id = R.id.tvTopSubtitle;
      TranslatableTextView tvTopSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      TranslatableTextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view tree with another root type throws a
      // ClassCastException.
      return new LockScreenLayoutBinding((RelativeLayout) rootView, btnUnlock, tvBottomContent,
          tvBottomTitle, tvTopSubtitle, tvTopTitle);
    }
    // The failed ID is turned into its resource name, so the exception message names the missing
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
