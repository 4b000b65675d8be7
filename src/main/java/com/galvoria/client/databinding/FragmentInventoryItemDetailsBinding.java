/*
 * Binds the inventory item details screen: a ConstraintLayout root with an AppCompatImageView and
 * three TranslatableTextViews. Callers get an instance from an inflate overload, which inflates
 * detached and then calls bind, or call bind themselves on an existing view. bind looks up the
 * four children in a set order, stops at the first null and turns its id into a resource name for
 * the exception message. The constructor stores each reference as given.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentInventoryItemDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView inventoryImageView;

  @NonNull
  public final TranslatableTextView inventoryQuantityTextView;

  @NonNull
  public final TranslatableTextView inventorySubtitleTextView;

  @NonNull
  public final TranslatableTextView inventoryTitleTextView;

  public FragmentInventoryItemDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView inventoryImageView,
      @NonNull TranslatableTextView inventoryQuantityTextView,
      @NonNull TranslatableTextView inventorySubtitleTextView,
      @NonNull TranslatableTextView inventoryTitleTextView) {
    this.rootView = rootView;
    this.inventoryImageView = inventoryImageView;
    this.inventoryQuantityTextView = inventoryQuantityTextView;
    this.inventorySubtitleTextView = inventorySubtitleTextView;
    this.inventoryTitleTextView = inventoryTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place getRoot() into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately builds the binding the same way in both
    // cases. Passing true without a parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_inventory_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryItemDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are missing. For example,
      // with both the image and the title missing, the message names inventoryImageView.
      id = R.id.inventoryImageView;
      AppCompatImageView inventoryImageView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryImageView == null) {
        break missingId;
      }

      id = R.id.inventoryQuantityTextView;
      TranslatableTextView inventoryQuantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryQuantityTextView == null) {
        break missingId;
      }

      id = R.id.inventorySubtitleTextView;
      TranslatableTextView inventorySubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (inventorySubtitleTextView == null) {
        break missingId;
      }

      id = R.id.inventoryTitleTextView;
      TranslatableTextView inventoryTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTitleTextView == null) {
        break missingId;
      }

      return new FragmentInventoryItemDetailsBinding((ConstraintLayout) rootView,
          inventoryImageView, inventoryQuantityTextView, inventorySubtitleTextView,
          inventoryTitleTextView);
    }
    // getResourceName gives the full package:type/entry name, so the message reads like "Missing
    // required view with ID: com.galvoria.client:id/inventoryTitleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
