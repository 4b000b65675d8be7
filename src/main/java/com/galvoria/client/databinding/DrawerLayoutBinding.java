/*
 * Binds the drawer's scrolling content, rooted at a NestedScrollView, to typed fields for the
 * driver image and name, merchant name, two option containers, a shift section and three footer
 * text views. The inflate methods build the tree from the drawer_layout resource and hand it to
 * bind. bind finds each of the fourteen child views by ID in field order and constructs the
 * binding only when all are present; the first absent ID stops the search and is reported by
 * resource name in a NullPointerException.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class DrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * A ConstraintLayout helper view; it is looked up and required like the visible views, so
   * removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier driverBarrier;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final TextView driverName;

  /**
   * Exposed as containers so callers can add rows into them at runtime.
   */
  @NonNull
  public final LinearLayout featuredOptionsContainer;

  @NonNull
  public final TextView footerAppName;

  @NonNull
  public final TextView footerForDrivers;

  @NonNull
  public final TextView footerVersion;

  @NonNull
  public final FontAwesomeTextView iconShift;

  @NonNull
  public final TextView merchantName;

  @NonNull
  public final LinearLayout navigationOptionsContainer;

  @NonNull
  public final TextView shiftAction;

  @NonNull
  public final TextView shiftDuration;

  /**
   * The shift section's container; its child views are bound separately below as their own fields.
   */
  @NonNull
  public final ConstraintLayout shiftLayout;

  @NonNull
  public final TextView shiftStatus;

  /**
   * Takes every view as given without checks; bind is the path that ensures each was found under
   * the same root.
   */
  public DrawerLayoutBinding(@NonNull NestedScrollView rootView, @NonNull Barrier driverBarrier,
      @NonNull ImageView driverImage, @NonNull TextView driverName,
      @NonNull LinearLayout featuredOptionsContainer, @NonNull TextView footerAppName,
      @NonNull TextView footerForDrivers, @NonNull TextView footerVersion,
      @NonNull FontAwesomeTextView iconShift, @NonNull TextView merchantName,
      @NonNull LinearLayout navigationOptionsContainer, @NonNull TextView shiftAction,
      @NonNull TextView shiftDuration, @NonNull ConstraintLayout shiftLayout,
      @NonNull TextView shiftStatus) {
    this.rootView = rootView;
    this.driverBarrier = driverBarrier;
    this.driverImage = driverImage;
    this.driverName = driverName;
    this.featuredOptionsContainer = featuredOptionsContainer;
    this.footerAppName = footerAppName;
    this.footerForDrivers = footerForDrivers;
    this.footerVersion = footerVersion;
    this.iconShift = iconShift;
    this.merchantName = merchantName;
    this.navigationOptionsContainer = navigationOptionsContainer;
    this.shiftAction = shiftAction;
    this.shiftDuration = shiftDuration;
    this.shiftLayout = shiftLayout;
    this.shiftStatus = shiftStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays unattached and its layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent, when given, only supplies layout
    // parameters, and attaching happens below.
    View root = inflater.inflate(R.layout.drawer_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Each null result breaks to the throw after the block, skipping any later lookups; with both
    // footer_version and shift_status absent, only footer_version is reported.
    missingId: {
      id = R.id.driver_barrier;
      // ViewBindings.findChildViewById searches below the root, not the root itself, and returns
      // null when no view carries the ID.
      Barrier driverBarrier = ViewBindings.findChildViewById(rootView, id);
      if (driverBarrier == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.featured_options_container;
      LinearLayout featuredOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuredOptionsContainer == null) {
        break missingId;
      }

      id = R.id.footer_app_name;
      TextView footerAppName = ViewBindings.findChildViewById(rootView, id);
      if (footerAppName == null) {
        break missingId;
      }

      id = R.id.footer_for_drivers;
      TextView footerForDrivers = ViewBindings.findChildViewById(rootView, id);
      if (footerForDrivers == null) {
        break missingId;
      }

      id = R.id.footer_version;
      TextView footerVersion = ViewBindings.findChildViewById(rootView, id);
      if (footerVersion == null) {
        break missingId;
      }

      id = R.id.icon_shift;
      FontAwesomeTextView iconShift = ViewBindings.findChildViewById(rootView, id);
      if (iconShift == null) {
        break missingId;
      }

      id = R.id.merchant_name;
      TextView merchantName = ViewBindings.findChildViewById(rootView, id);
      if (merchantName == null) {
        break missingId;
      }

      id = R.id.navigation_options_container;
      LinearLayout navigationOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationOptionsContainer == null) {
        break missingId;
      }

      id = R.id.shift_action;
      TextView shiftAction = ViewBindings.findChildViewById(rootView, id);
      if (shiftAction == null) {
        break missingId;
      }

      id = R.id.shift_duration;
      TextView shiftDuration = ViewBindings.findChildViewById(rootView, id);
      if (shiftDuration == null) {
        break missingId;
      }

      id = R.id.shift_layout;
      ConstraintLayout shiftLayout = ViewBindings.findChildViewById(rootView, id);
      if (shiftLayout == null) {
        break missingId;
      }

      id = R.id.shift_status;
      TextView shiftStatus = ViewBindings.findChildViewById(rootView, id);
      if (shiftStatus == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a NestedScrollView.
      return new DrawerLayoutBinding((NestedScrollView) rootView, driverBarrier, driverImage,
          driverName, featuredOptionsContainer, footerAppName, footerForDrivers, footerVersion,
          iconShift, merchantName, navigationOptionsContainer, shiftAction, shiftDuration,
          shiftLayout, shiftStatus);
    }
    // Maps the integer ID to its package:type/entry resource name so the failure names a layout
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
