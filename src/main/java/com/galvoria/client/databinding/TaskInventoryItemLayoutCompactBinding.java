/*
 * Binds the compact inventory item layout. It either inflates the layout or takes a view tree that
 * is already inflated, then looks up the action button, comment text and title views by id. It
 * keeps them, together with the root, in final fields. Callers use inflate or bind once per view
 * tree, and bind either returns a complete binding or throws, so no field is ever left null.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class TaskInventoryItemLayoutCompactBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button inventoryActionBtn;

  @NonNull
  public final TranslatableTextView inventoryComment;

  /**
   * This field refers to the same ConstraintLayout object as rootView, because the layout's root
   * is used here rather than a child view.
   */
  @NonNull
  public final ConstraintLayout inventoryRoot;

  @NonNull
  public final BringgTextView inventoryTitle;

  public TaskInventoryItemLayoutCompactBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button inventoryActionBtn, @NonNull TranslatableTextView inventoryComment,
      @NonNull ConstraintLayout inventoryRoot, @NonNull BringgTextView inventoryTitle) {
    this.rootView = rootView;
    this.inventoryActionBtn = inventoryActionBtn;
    this.inventoryComment = inventoryComment;
    this.inventoryRoot = inventoryRoot;
    this.inventoryTitle = inventoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskInventoryItemLayoutCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attach set to false, so the root gets layout params
   * built for the parent's type. The root is then added to the parent only when attachToParent is
   * true.
   */
  @NonNull
  public static TaskInventoryItemLayoutCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.task_inventory_item_layout_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskInventoryItemLayoutCompactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup stores its id first, so leaving this block early leaves id naming the first view
    // that was not found. Views after that one are never searched.
    missingId: {
      id = R.id.inventory_action_btn;
      Button inventoryActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (inventoryActionBtn == null) {
        break missingId;
      }

      id = R.id.inventory_comment;
      TranslatableTextView inventoryComment = ViewBindings.findChildViewById(rootView, id);
      if (inventoryComment == null) {
        break missingId;
      }

      // The root view is cast here rather than searched for by id. A root that is not a
      // ConstraintLayout therefore throws ClassCastException instead of the missing-view message.
      ConstraintLayout inventoryRoot = (ConstraintLayout) rootView;

      id = R.id.inventory_title;
      BringgTextView inventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTitle == null) {
        break missingId;
      }

      return new TaskInventoryItemLayoutCompactBinding((ConstraintLayout) rootView,
          inventoryActionBtn, inventoryComment, inventoryRoot, inventoryTitle);
    }
    // getResourceName returns a package:type/entry string, so the message names the absent view,
    // for example ending in id/inventory_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
