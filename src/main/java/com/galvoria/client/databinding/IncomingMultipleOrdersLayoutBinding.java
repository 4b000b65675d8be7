/*
 * Gives typed access to a card layout whose MaterialCardView root holds one required LinearLayout
 * found by ID. inflate creates the tree and passes it to bind. bind resolves that one view and
 * throws a NullPointerException naming its ID if it is absent, so a returned binding has both
 * references set.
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

public final class IncomingMultipleOrdersLayoutBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Non-null in any binding bind returns, because bind throws instead of constructing when this
   * lookup fails.
   */
  @NonNull
  public final LinearLayout container;

  public IncomingMultipleOrdersLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingMultipleOrdersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card receives no container-specific layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingMultipleOrdersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView call below instead of the inflater, so attachToParent set
    // to true needs a non-null parent.
    View root = inflater.inflate(R.layout.incoming_multiple_orders_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingMultipleOrdersLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // With a single lookup, any break leaves id at R.id.container, so the exception message always
    // names that entry.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root passed to bind must be a MaterialCardView, or this cast throws
      // ClassCastException.
      return new IncomingMultipleOrdersLayoutBinding((MaterialCardView) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
