/*
 * Gives typed, final references to nine descendant views of the group-items scan layout plus its
 * LinearLayout root. inflate creates the tree and delegates to bind, which resolves each ID in
 * declaration order. bind throws at the first ID not found, so a returned binding never holds a
 * null view. Both inflate overloads end in bind, and bind can also be called directly on a view
 * tree inflated elsewhere from the same layout. The lookup and failure path is then the same.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class GroupItemsOnScanActivityLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnGroupMode;

  @NonNull
  public final ExtendedFloatingActionButton btnNormalMode;

  @NonNull
  public final MaterialButton groupItems;

  @NonNull
  public final LinearLayout groupItemsButtonsLayout;

  @NonNull
  public final TranslatableTextView itemAddedLayoutPointer;

  @NonNull
  public final ImageView itemAddedToGroupImage;

  @NonNull
  public final LinearLayout itemAddedToGroupLayout;

  @NonNull
  public final TranslatableTextView itemAddedToGroupText;

  @NonNull
  public final MaterialButton resetGroup;

  public GroupItemsOnScanActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedFloatingActionButton btnGroupMode,
      @NonNull ExtendedFloatingActionButton btnNormalMode, @NonNull MaterialButton groupItems,
      @NonNull LinearLayout groupItemsButtonsLayout,
      @NonNull TranslatableTextView itemAddedLayoutPointer, @NonNull ImageView itemAddedToGroupImage,
      @NonNull LinearLayout itemAddedToGroupLayout,
      @NonNull TranslatableTextView itemAddedToGroupText, @NonNull MaterialButton resetGroup) {
    this.rootView = rootView;
    this.btnGroupMode = btnGroupMode;
    this.btnNormalMode = btnNormalMode;
    this.groupItems = groupItems;
    this.groupItemsButtonsLayout = groupItemsButtonsLayout;
    this.itemAddedLayoutPointer = itemAddedLayoutPointer;
    this.itemAddedToGroupImage = itemAddedToGroupImage;
    this.itemAddedToGroupLayout = itemAddedToGroupLayout;
    this.itemAddedToGroupText = itemAddedToGroupText;
    this.resetGroup = resetGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupItemsOnScanActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no parent-specific layout params until a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupItemsOnScanActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because the third argument is false. The
    // explicit addView below does the attaching, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.group_items_on_scan_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupItemsOnScanActivityLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // id is reassigned before each lookup, so when a break fires it names the view that was not
    // found. For example, if the first eight views resolve but reset_group does not, id ends at
    // R.id.reset_group and the exception message ends with that entry's full resource name.
    missingId: {
      id = R.id.btnGroupMode;
      ExtendedFloatingActionButton btnGroupMode = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupMode == null) {
        break missingId;
      }

      id = R.id.btnNormalMode;
      ExtendedFloatingActionButton btnNormalMode = ViewBindings.findChildViewById(rootView, id);
      if (btnNormalMode == null) {
        break missingId;
      }

      id = R.id.group_items;
      MaterialButton groupItems = ViewBindings.findChildViewById(rootView, id);
      if (groupItems == null) {
        break missingId;
      }

      id = R.id.group_items_buttons_layout;
      LinearLayout groupItemsButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupItemsButtonsLayout == null) {
        break missingId;
      }

      id = R.id.item_added_layout_pointer;
      TranslatableTextView itemAddedLayoutPointer = ViewBindings.findChildViewById(rootView, id);
      if (itemAddedLayoutPointer == null) {
        break missingId;
      }

      id = R.id.item_added_to_group_image;
      ImageView itemAddedToGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (itemAddedToGroupImage == null) {
        break missingId;
      }

      id = R.id.item_added_to_group_layout;
      LinearLayout itemAddedToGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemAddedToGroupLayout == null) {
        break missingId;
      }

      id = R.id.item_added_to_group_text;
      TranslatableTextView itemAddedToGroupText = ViewBindings.findChildViewById(rootView, id);
      if (itemAddedToGroupText == null) {
        break missingId;
      }

      id = R.id.reset_group;
      MaterialButton resetGroup = ViewBindings.findChildViewById(rootView, id);
      if (resetGroup == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several views share a type
      // (two extended FABs, two MaterialButtons, two LinearLayouts, two TranslatableTextViews), so
      // a swap would still compile but bind the wrong view to a field.
      return new GroupItemsOnScanActivityLayoutBinding((LinearLayout) rootView, btnGroupMode,
          btnNormalMode, groupItems, groupItemsButtonsLayout, itemAddedLayoutPointer,
          itemAddedToGroupImage, itemAddedToGroupLayout, itemAddedToGroupText, resetGroup);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
