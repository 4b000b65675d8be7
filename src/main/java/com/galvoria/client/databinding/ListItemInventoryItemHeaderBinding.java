/*
 * Binds the inventory item header row layout: inflate creates the layout and passes it to bind,
 * and bind can also be called on a view that already exists. bind checks that the one required
 * text view is present, then builds a holder of the root and that view, or throws naming the
 * absent view. The root itself is the header container, so rootView and inventoryHeader are the
 * same object.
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

public final class ListItemInventoryItemHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout inventoryHeader;

  @NonNull
  public final TextView inventoryHeaderText;

  public ListItemInventoryItemHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout inventoryHeader, @NonNull TextView inventoryHeaderText) {
    this.rootView = rootView;
    this.inventoryHeader = inventoryHeader;
    this.inventoryHeaderText = inventoryHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent only supplies layout parameters. Attaching is done below and
    // only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_inventory_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryItemHeaderBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // The root is the header container itself, so no lookup is made; the cast throws
      // ClassCastException if the view is not a ConstraintLayout.
      ConstraintLayout inventoryHeader = (ConstraintLayout) rootView;

      id = R.id.inventory_header_text;
      TextView inventoryHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (inventoryHeaderText == null) {
        break missingId;
      }

      return new ListItemInventoryItemHeaderBinding((ConstraintLayout) rootView, inventoryHeader,
          inventoryHeaderText);
    }
    // Reached only through a break, with id holding the lookup that returned null. getResourceName
    // turns that id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
