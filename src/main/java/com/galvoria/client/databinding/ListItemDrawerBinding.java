/*
 * Binds the list_item_drawer layout, a ConstraintLayout root, to typed fields for its arrow icon,
 * a divider, two image views (an icon-font view and an ImageView), a red dot view, a text view and
 * a Barrier. Creation runs from inflate into bind, or calls bind directly on an existing root.
 * bind resolves all seven children by id and constructs the holder only when every one is found.
 * The Barrier is looked up like any other child, so the layout must declare it under that id even
 * though it draws nothing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ListItemDrawerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView arrow;

  /**
   * Typed as plain View because only the view's presence under this id is required, so any view
   * class in the layout satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FontAwesomeTextView drawerItemImage;

  @NonNull
  public final ImageView drawerItemImageRemote;

  @NonNull
  public final View drawerItemRedDot;

  @NonNull
  public final TextView drawerItemText;

  @NonNull
  public final Barrier imageBarrier;

  public ListItemDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView arrow, @NonNull View divider,
      @NonNull FontAwesomeTextView drawerItemImage, @NonNull ImageView drawerItemImageRemote,
      @NonNull View drawerItemRedDot, @NonNull TextView drawerItemText,
      @NonNull Barrier imageBarrier) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.divider = divider;
    this.drawerItemImage = drawerItemImage;
    this.drawerItemImageRemote = drawerItemImageRemote;
    this.drawerItemRedDot = drawerItemRedDot;
    this.drawerItemText = drawerItemText;
    this.imageBarrier = imageBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is false so that it builds the root's layout params, and
    // addView then attaches; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDrawerBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.arrow;
      // Lookups run top to bottom and stop at the first null, so with both arrow and image_barrier
      // absent, the message names arrow.
      FontAwesomeTextView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drawer_item_image;
      FontAwesomeTextView drawerItemImage = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemImage == null) {
        break missingId;
      }

      id = R.id.drawer_item_image_remote;
      ImageView drawerItemImageRemote = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemImageRemote == null) {
        break missingId;
      }

      id = R.id.drawer_item_red_dot;
      View drawerItemRedDot = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemRedDot == null) {
        break missingId;
      }

      id = R.id.drawer_item_text;
      TextView drawerItemText = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemText == null) {
        break missingId;
      }

      id = R.id.image_barrier;
      Barrier imageBarrier = ViewBindings.findChildViewById(rootView, id);
      if (imageBarrier == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ListItemDrawerBinding((ConstraintLayout) rootView, arrow, divider,
          drawerItemImage, drawerItemImageRemote, drawerItemRedDot, drawerItemText, imageBarrier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
