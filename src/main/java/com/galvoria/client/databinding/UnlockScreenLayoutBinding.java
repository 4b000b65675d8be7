/*
 * Binds the unlock screen layout: a RelativeLayout root with the btnKeepLocked and btnNotDriving
 * buttons and two TranslatableTextView titles. bind resolves the four children in order and builds
 * the binding only if all of them exist; otherwise it throws with the name of the first absent id.
 * inflate inflates the resource, adds it to the parent only when asked, and then calls bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class UnlockScreenLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnKeepLocked;

  /**
   * btnNotDriving has a different declared type from btnKeepLocked. The view under that id must be
   * of this type, or bind throws ClassCastException.
   */
  @NonNull
  public final BringgButton btnNotDriving;

  @NonNull
  public final TranslatableTextView tvTopSubtitle;

  @NonNull
  public final TranslatableTextView tvTopTitle;

  public UnlockScreenLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnKeepLocked, @NonNull BringgButton btnNotDriving,
      @NonNull TranslatableTextView tvTopSubtitle, @NonNull TranslatableTextView tvTopTitle) {
    this.rootView = rootView;
    this.btnKeepLocked = btnKeepLocked;
    this.btnNotDriving = btnNotDriving;
    this.tvTopSubtitle = tvTopSubtitle;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnlockScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent but not attached, then added with addView only when
   * attachToParent is true.
   */
  @NonNull
  public static UnlockScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unlock_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnlockScreenLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Ids here are camelCase and match the field names. If tvTopSubtitle is missing, for example,
    // tvTopTitle is never searched and the error names tvTopSubtitle.
    missingId: {
      id = R.id.btnKeepLocked;
      Button btnKeepLocked = ViewBindings.findChildViewById(rootView, id);
      if (btnKeepLocked == null) {
        break missingId;
      }

      id = R.id.btnNotDriving;
      BringgButton btnNotDriving = ViewBindings.findChildViewById(rootView, id);
      if (btnNotDriving == null) {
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

      // The root is cast to RelativeLayout only after all four children are found, so a root of
      // another type throws ClassCastException.
      return new UnlockScreenLayoutBinding((RelativeLayout) rootView, btnKeepLocked, btnNotDriving,
          tvTopSubtitle, tvTopTitle);
    }
    // The error message carries the full resource name of the first missing id, for example one
    // ending in id/btnNotDriving.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
