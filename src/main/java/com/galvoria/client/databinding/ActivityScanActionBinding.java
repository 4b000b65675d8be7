/*
 * Wraps the scan-action layout so its fourteen views and one nested binding can be reached as
 * typed final fields instead of through repeated ID lookups. Callers either use inflate, which
 * builds the view tree from the layout resource and hands it to bind, or call bind directly on a
 * tree they inflated themselves. bind looks up every required child in a fixed order. It either
 * returns an instance with every field set or throws on the first child it cannot find. The
 * toolbar slot is resolved one level further, through its own binding class, and is not kept as a
 * plain view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ActivityScanActionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Barrier inventoryBarrier;

  @NonNull
  public final TextView inventoryId;

  @NonNull
  public final AppCompatImageView inventoryImage;

  @NonNull
  public final CardView inventoryItemView;

  @NonNull
  public final ConstraintLayout inventoryMainContentContainer;

  @NonNull
  public final TextView inventoryPrice;

  /**
   * This is a ConstraintLayout Group, which applies visibility changes to all of its referenced
   * views at once; it is found by ID like any other child.
   */
  @NonNull
  public final Group inventoryPriceGroup;

  @NonNull
  public final FontAwesomeTextView inventoryPriceIcon;

  @NonNull
  public final TextView inventorySubtitle;

  @NonNull
  public final TextView inventoryTitle;

  @NonNull
  public final View scanActionDivider;

  @NonNull
  public final TextView scanActionHeader;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  /**
   * The constructor only stores its arguments and performs no lookup or check; instances built
   * through bind have had every argument found first.
   */
  public ActivityScanActionBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull Barrier inventoryBarrier,
      @NonNull TextView inventoryId, @NonNull AppCompatImageView inventoryImage,
      @NonNull CardView inventoryItemView,
      @NonNull ConstraintLayout inventoryMainContentContainer, @NonNull TextView inventoryPrice,
      @NonNull Group inventoryPriceGroup, @NonNull FontAwesomeTextView inventoryPriceIcon,
      @NonNull TextView inventorySubtitle, @NonNull TextView inventoryTitle,
      @NonNull View scanActionDivider, @NonNull TextView scanActionHeader,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.inventoryBarrier = inventoryBarrier;
    this.inventoryId = inventoryId;
    this.inventoryImage = inventoryImage;
    this.inventoryItemView = inventoryItemView;
    this.inventoryMainContentContainer = inventoryMainContentContainer;
    this.inventoryPrice = inventoryPrice;
    this.inventoryPriceGroup = inventoryPriceGroup;
    this.inventoryPriceIcon = inventoryPriceIcon;
    this.inventorySubtitle = inventorySubtitle;
    this.inventoryTitle = inventoryTitle;
    this.scanActionDivider = scanActionDivider;
    this.scanActionHeader = scanActionHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it, but attachToRoot is
    // always false here and attaching happens by hand below; a true attachToParent therefore needs
    // a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_scan_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the method throws even though the root
    // has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityScanActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.inventory_barrier;
      Barrier inventoryBarrier = ViewBindings.findChildViewById(rootView, id);
      if (inventoryBarrier == null) {
        break missingId;
      }

      id = R.id.inventory_id;
      TextView inventoryId = ViewBindings.findChildViewById(rootView, id);
      if (inventoryId == null) {
        break missingId;
      }

      id = R.id.inventory_image;
      AppCompatImageView inventoryImage = ViewBindings.findChildViewById(rootView, id);
      if (inventoryImage == null) {
        break missingId;
      }

      id = R.id.inventory_item_view;
      CardView inventoryItemView = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemView == null) {
        break missingId;
      }

      id = R.id.inventory_main_content_container;
      ConstraintLayout inventoryMainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryMainContentContainer == null) {
        break missingId;
      }

      id = R.id.inventory_price;
      TextView inventoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPrice == null) {
        break missingId;
      }

      id = R.id.inventory_price_group;
      Group inventoryPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPriceGroup == null) {
        break missingId;
      }

      id = R.id.inventory_price_icon;
      FontAwesomeTextView inventoryPriceIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPriceIcon == null) {
        break missingId;
      }

      id = R.id.inventory_subtitle;
      TextView inventorySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (inventorySubtitle == null) {
        break missingId;
      }

      id = R.id.inventory_title;
      TextView inventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTitle == null) {
        break missingId;
      }

      id = R.id.scan_action_divider;
      View scanActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (scanActionDivider == null) {
        break missingId;
      }

      id = R.id.scan_action_header;
      TextView scanActionHeader = ViewBindings.findChildViewById(rootView, id);
      if (scanActionHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is found as a plain View and handed to the nested binding's bind; an exception
      // from that call is not caught here, so it skips the missing-ID message below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // This line is reached only when all fourteen lookups succeed, and the cast on rootView
      // happens here, after every lookup.
      return new ActivityScanActionBinding((RelativeLayout) rootView, container, inventoryBarrier,
          inventoryId, inventoryImage, inventoryItemView, inventoryMainContentContainer,
          inventoryPrice, inventoryPriceGroup, inventoryPriceIcon, inventorySubtitle,
          inventoryTitle, scanActionDivider, scanActionHeader, binding_toolbar);
    }
    // getResourceName gives the full name, for example "com.galvoria.client:id/toolbar", so the
    // message names the exact view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
