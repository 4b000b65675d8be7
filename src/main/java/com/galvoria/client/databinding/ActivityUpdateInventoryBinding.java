/*
 * Binds the activity_update_inventory layout: a LinearLayout root, two LinearLayout containers,
 * two FrameLayouts, and two included layouts exposed as their own binding objects rather than as
 * plain views. inflate builds the tree and calls bind. bind finds each child by id in order, wraps
 * the two included views with InventoryScanMessageBinding.bind and LayoutActionBarBinding.bind,
 * and passes everything to the constructor. A missing id ends in a NullPointerException that names
 * it.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActivityUpdateInventoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityTopMessageContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout inventoryListContainer;

  /**
   * Holds the nested binding for the included inventory_scan_message layout, so its inner views
   * are reached through this object rather than through a raw View.
   */
  @NonNull
  public final InventoryScanMessageBinding inventoryScanMessage;

  @NonNull
  public final LinearLayout pendingFloatingInventoryTopMessageContainer;

  /**
   * Nested binding for the included toolbar layout, built by LayoutActionBarBinding.bind while
   * this binding is being bound.
   */
  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityUpdateInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityTopMessageContainer, @NonNull FrameLayout container,
      @NonNull FrameLayout inventoryListContainer,
      @NonNull InventoryScanMessageBinding inventoryScanMessage,
      @NonNull LinearLayout pendingFloatingInventoryTopMessageContainer,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.activityTopMessageContainer = activityTopMessageContainer;
    this.container = container;
    this.inventoryListContainer = inventoryListContainer;
    this.inventoryScanMessage = inventoryScanMessage;
    this.pendingFloatingInventoryTopMessageContainer = pendingFloatingInventoryTopMessageContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate-then-attach order as the other bindings: parent only supplies layout
    // parameters, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_update_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateInventoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.activity_top_message_container;
      LinearLayout activityTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.inventory_list_container;
      FrameLayout inventoryListContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryListContainer == null) {
        break missingId;
      }

      id = R.id.inventory_scan_message;
      // Looked up as a plain View because only the nested binding's bind uses it. Its null check
      // comes first, so a missing include is reported under this id.
      View inventoryScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (inventoryScanMessage == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. If it throws about its own contents,
      // that exception surfaces before pending_floating_inventory_top_message_container or toolbar
      // are checked.
      InventoryScanMessageBinding binding_inventoryScanMessage = InventoryScanMessageBinding.bind(inventoryScanMessage);

      id = R.id.pending_floating_inventory_top_message_container;
      LinearLayout pendingFloatingInventoryTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingFloatingInventoryTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // The cast requires the layout's root to be a LinearLayout. For the two includes, the fields
      // store the nested bindings rather than the found views.
      return new ActivityUpdateInventoryBinding((LinearLayout) rootView,
          activityTopMessageContainer, container, inventoryListContainer,
          binding_inventoryScanMessage, pendingFloatingInventoryTopMessageContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
