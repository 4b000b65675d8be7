/*
 * Binds an edit-mode row that pairs an InventoryActionsView with an included inventory item row.
 * bind finds the actions view and then the included row's root, which it binds with
 * ListItemInventoryItemBinding.bind, so the nested binding's twenty-five checks also run. The
 * result exposes the nested binding, not the bare view, as inventoryItemView.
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

import com.galvoria.client.R;
import com.galvoria.client.ui.inventory.actions.InventoryActionsView;

/**
 * @noinspection all
 */
public final class ListItemInventoryItemEditModeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final InventoryActionsView inventoryActionsView;

  /**
   * A complete nested binding. Its getRoot is the included row, and its fields reach that row's
   * children.
   */
  @NonNull
  public final ListItemInventoryItemBinding inventoryItemView;

  public ListItemInventoryItemEditModeBinding(@NonNull LinearLayout rootView,
      @NonNull InventoryActionsView inventoryActionsView,
      @NonNull ListItemInventoryItemBinding inventoryItemView) {
    this.rootView = rootView;
    this.inventoryActionsView = inventoryActionsView;
    this.inventoryItemView = inventoryItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryItemEditModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryItemEditModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_inventory_item_edit_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryItemEditModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.inventory_actions_view;
      InventoryActionsView inventoryActionsView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryActionsView == null) {
        break missingId;
      }

      id = R.id.inventory_item_view;
      // Looked up as a plain View because the nested bind does the typed lookups and the
      // ConstraintLayout cast.
      View inventoryItemView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemView == null) {
        break missingId;
      }
      // If the included row lacks one of its own IDs, the NullPointerException comes from the
      // nested bind and names that inner ID, not inventory_item_view. The break path here covers
      // only this layout's two IDs.
      ListItemInventoryItemBinding binding_inventoryItemView = ListItemInventoryItemBinding.bind(inventoryItemView);

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ListItemInventoryItemEditModeBinding((LinearLayout) rootView,
          inventoryActionsView, binding_inventoryItemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
