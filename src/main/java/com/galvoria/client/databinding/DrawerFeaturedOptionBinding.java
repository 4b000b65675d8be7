/*
 * Binds a single drawer option row: a ConstraintLayout root with an icon view of the custom
 * icon-font text type and a TextView label. The inflate methods create the row from the
 * drawer_featured_option layout and bind resolves both children by ID, throwing with the missing
 * ID's resource name if either is absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class DrawerFeaturedOptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView icon;

  @NonNull
  public final TextView text;

  public DrawerFeaturedOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerFeaturedOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFeaturedOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_featured_option, parent, false);
    // With attachToParent true, parent must be non-null; the inflater itself is never asked to
    // attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFeaturedOptionBinding bind(@NonNull View rootView) {
    int id;
    // icon is looked up first, so a row missing both children reports icon.
    missingId: {
      id = R.id.icon;
      FontAwesomeTextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the row's root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown.
      return new DrawerFeaturedOptionBinding((ConstraintLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
