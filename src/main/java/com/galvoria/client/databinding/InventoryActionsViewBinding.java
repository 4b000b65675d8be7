/*
 * Binds a layout with a ConstraintLayout root holding a divider, a custom selection group and a
 * custom action selection view. The root also fills the dialog-root field. Bind finds the three
 * child views by id in a fixed order and throws, naming the first one missing. The inflate
 * overloads create the root and always finish in bind, so both entry points give the same checks.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionSelectionView;
import com.galvoria.client.util.ui.custom_views.SelectionGroupView;

public final class InventoryActionsViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * This is the same object as rootView, assigned from the root cast in bind rather than found by
   * id.
   */
  @NonNull
  public final ConstraintLayout inventoryActionsDialogRoot;

  @NonNull
  public final SelectionGroupView quantitySelectionGroup;

  @NonNull
  public final ActionSelectionView recyclerInventoryActions;

  public InventoryActionsViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ConstraintLayout inventoryActionsDialogRoot,
      @NonNull SelectionGroupView quantitySelectionGroup,
      @NonNull ActionSelectionView recyclerInventoryActions) {
    this.rootView = rootView;
    this.divider = divider;
    this.inventoryActionsDialogRoot = inventoryActionsDialogRoot;
    this.quantitySelectionGroup = quantitySelectionGroup;
    this.recyclerInventoryActions = recyclerInventoryActions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryActionsViewBinding bind(@NonNull View rootView) {
    int id;
    // The order is divider, quantity group, action list. The first lookup to return null ends the
    // block, and its id goes into the message. For example, a missing divider reports its id
    // before the other two are searched.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is reused here without a search or null check, and id is left unchanged. This
      // cast runs after the divider check, so a root of another type throws ClassCastException
      // here only when the divider was found.
      ConstraintLayout inventoryActionsDialogRoot = (ConstraintLayout) rootView;

      id = R.id.quantity_selection_group;
      SelectionGroupView quantitySelectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (quantitySelectionGroup == null) {
        break missingId;
      }

      id = R.id.recycler_inventory_actions;
      ActionSelectionView recyclerInventoryActions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInventoryActions == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as inventoryActionsDialogRoot, so
      // changes through either field affect the same view.
      return new InventoryActionsViewBinding((ConstraintLayout) rootView, divider,
          inventoryActionsDialogRoot, quantitySelectionGroup, recyclerInventoryActions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InventoryActionsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached and receives no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryActionsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the layout root that bind needs. Attaching happens below
    // only on request, and then a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.inventory_actions_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
