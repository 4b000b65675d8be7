/*
 * Gives typed access to a LinearLayout root holding an ImageView edit button, a
 * TranslatableTextView title and a nested layout exposed as its own WaypointPricingLayoutBinding.
 * bind looks up pricing_edit_button, then pricing_layout, which it passes to
 * WaypointPricingLayoutBinding.bind, then pricing_title. The first missing id ends the search with
 * an exception naming it. The inflate overloads build the layout and route it through bind.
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

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class WayPointPricingHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView pricingEditButton;

  /**
   * Holds a binding object for the nested layout rather than a view, so its children are reached
   * through this field's own members.
   */
  @NonNull
  public final WaypointPricingLayoutBinding pricingLayout;

  @NonNull
  public final TranslatableTextView pricingTitle;

  public WayPointPricingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pricingEditButton, @NonNull WaypointPricingLayoutBinding pricingLayout,
      @NonNull TranslatableTextView pricingTitle) {
    this.rootView = rootView;
    this.pricingEditButton = pricingEditButton;
    this.pricingLayout = pricingLayout;
    this.pricingTitle = pricingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WayPointPricingHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pricing_edit_button;
      ImageView pricingEditButton = ViewBindings.findChildViewById(rootView, id);
      if (pricingEditButton == null) {
        break missingId;
      }

      id = R.id.pricing_layout;
      // The nested layout is looked up as a plain View, since its type is fixed by the nested
      // binding, not by this class.
      View pricingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pricingLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method before pricing_title is
      // checked, so a fault inside the nested layout is reported ahead of a missing title.
      WaypointPricingLayoutBinding binding_pricingLayout = WaypointPricingLayoutBinding.bind(pricingLayout);

      id = R.id.pricing_title;
      TranslatableTextView pricingTitle = ViewBindings.findChildViewById(rootView, id);
      if (pricingTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups and the nested bind succeed.
      return new WayPointPricingHeaderBinding((LinearLayout) rootView, pricingEditButton,
          binding_pricingLayout, pricingTitle);
    }
    // Example: if pricing_title alone is missing, id equals R.id.pricing_title and the message
    // names package:id/pricing_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WayPointPricingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WayPointPricingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the LinearLayout for bind; attachment is manual and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.way_point_pricing_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
