/*
 * Binds the pending floating inventory card: an icon, a text and an inner LinearLayout, all inside
 * a MaterialCardView root. inflate creates the tree and passes it to bind, which resolves the
 * three children by id. It takes the card directly from the root, because the card is the root
 * itself. The resulting binding exposes the card twice, as rootView and as
 * pendingFloatingInventoryCard, and both refer to the same object.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutPendingFloatingInventoryBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final FontAwesomeTextView emptyListIcon;

  @NonNull
  public final MaterialCardView pendingFloatingInventoryCard;

  @NonNull
  public final LinearLayout pendingFloatingInventoryRoot;

  @NonNull
  public final TranslatableTextView pendingFloatingInventoryText;

  public LayoutPendingFloatingInventoryBinding(@NonNull MaterialCardView rootView,
      @NonNull FontAwesomeTextView emptyListIcon,
      @NonNull MaterialCardView pendingFloatingInventoryCard,
      @NonNull LinearLayout pendingFloatingInventoryRoot,
      @NonNull TranslatableTextView pendingFloatingInventoryText) {
    this.rootView = rootView;
    this.emptyListIcon = emptyListIcon;
    this.pendingFloatingInventoryCard = pendingFloatingInventoryCard;
    this.pendingFloatingInventoryRoot = pendingFloatingInventoryRoot;
    this.pendingFloatingInventoryText = pendingFloatingInventoryText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPendingFloatingInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPendingFloatingInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pending_floating_inventory, parent, false);
    // When attaching, the card is added only after inflation, with params built for this parent.
    // The parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPendingFloatingInventoryBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The icon is checked first, so when several children are absent, the icon's id is the one
      // reported.
      id = R.id.empty_list_icon;
      FontAwesomeTextView emptyListIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyListIcon == null) {
        break missingId;
      }

      // The card is the root view, so it is taken by a cast instead of a child lookup. If the root
      // is not a MaterialCardView, this throws ClassCastException before the remaining lookups
      // run.
      MaterialCardView pendingFloatingInventoryCard = (MaterialCardView) rootView;

      id = R.id.pending_floating_inventory_root;
      LinearLayout pendingFloatingInventoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (pendingFloatingInventoryRoot == null) {
        break missingId;
      }

      id = R.id.pending_floating_inventory_text;
      TranslatableTextView pendingFloatingInventoryText = ViewBindings.findChildViewById(rootView, id);
      if (pendingFloatingInventoryText == null) {
        break missingId;
      }

      return new LayoutPendingFloatingInventoryBinding((MaterialCardView) rootView, emptyListIcon,
          pendingFloatingInventoryCard, pendingFloatingInventoryRoot, pendingFloatingInventoryText);
    }
    // The id reaching here is the last one assigned before the break, for example
    // R.id.pending_floating_inventory_text when only the text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
