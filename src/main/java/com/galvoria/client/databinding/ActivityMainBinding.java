/*
 * Wraps the activity_main layout so callers get each required child view as a typed final field
 * instead of repeated id lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up every required id beneath the root, wraps included sub-layouts in their
 * own binding classes and passes everything to the constructor. A missing id stops binding at the
 * first absent view in lookup order and surfaces as a NullPointerException naming that resource,
 * so a partly filled binding is never returned.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ncorti.slidetoact.SlideToActView;
import com.galvoria.client.R;
import com.galvoria.client.ui.drawer.DriverNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as mainActivityLayout: bind passes the cast root for both parameters, and getRoot
   * returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityTopMessageContainer;

  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final LayoutEndShiftRetryBinding endShiftRetryView;

  @NonNull
  public final LinearLayout mainActivityLayout;

  @NonNull
  public final DrawerLayout mainScreenDrawerLayout;

  /**
   * multiSelectToolbar and toolbar share the LayoutActionBarBinding type but wrap two different
   * views found under separate ids.
   */
  @NonNull
  public final LayoutActionBarBinding multiSelectToolbar;

  @NonNull
  public final DriverNavigationView navigationDrawer;

  @NonNull
  public final FrameLayout orderListContentView;

  @NonNull
  public final LinearLayout pendingFloatingInventoryTopMessageContainer;

  @NonNull
  public final SlideToActView shiftSlider;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  @NonNull
  public final LayoutNoConnectionBinding topNotificationView;

  public ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityTopMessageContainer, @NonNull RelativeLayout contentView,
      @NonNull LayoutEndShiftRetryBinding endShiftRetryView,
      @NonNull LinearLayout mainActivityLayout, @NonNull DrawerLayout mainScreenDrawerLayout,
      @NonNull LayoutActionBarBinding multiSelectToolbar,
      @NonNull DriverNavigationView navigationDrawer,
      @NonNull FrameLayout orderListContentView,
      @NonNull LinearLayout pendingFloatingInventoryTopMessageContainer,
      @NonNull SlideToActView shiftSlider, @NonNull LayoutActionBarBinding toolbar,
      @NonNull LayoutNoConnectionBinding topNotificationView) {
    this.rootView = rootView;
    this.activityTopMessageContainer = activityTopMessageContainer;
    this.contentView = contentView;
    this.endShiftRetryView = endShiftRetryView;
    this.mainActivityLayout = mainActivityLayout;
    this.mainScreenDrawerLayout = mainScreenDrawerLayout;
    this.multiSelectToolbar = multiSelectToolbar;
    this.navigationDrawer = navigationDrawer;
    this.orderListContentView = orderListContentView;
    this.pendingFloatingInventoryTopMessageContainer = pendingFloatingInventoryTopMessageContainer;
    this.shiftSlider = shiftSlider;
    this.toolbar = toolbar;
    this.topNotificationView = topNotificationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is passed even when a parent is given, so parent only supplies layout
    // params and the returned view is the layout root rather than parent. Attaching is done
    // explicitly next, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that, on break, it still holds the id just found
      // missing; swapping the two lines would report the previous view instead.
      id = R.id.activity_top_message_container;
      // findChildViewById searches below the root and its generic result is cast to the local
      // type, so a view of the wrong class under this id fails with ClassCastException rather than
      // null.
      LinearLayout activityTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.content_view;
      RelativeLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.end_shift_retry_view;
      View endShiftRetryView = ViewBindings.findChildViewById(rootView, id);
      if (endShiftRetryView == null) {
        break missingId;
      }
      // Wrapped as soon as it is found, so the constructor gets the nested binding rather than the
      // raw view.
      LayoutEndShiftRetryBinding binding_endShiftRetryView = LayoutEndShiftRetryBinding.bind(endShiftRetryView);

      // Taken by casting the root rather than by id, because findChildViewById skips the root
      // itself; a root that is not a LinearLayout fails here.
      LinearLayout mainActivityLayout = (LinearLayout) rootView;

      id = R.id.main_screen_drawer_layout;
      DrawerLayout mainScreenDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenDrawerLayout == null) {
        break missingId;
      }

      id = R.id.multi_select_toolbar;
      View multiSelectToolbar = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectToolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_multiSelectToolbar = LayoutActionBarBinding.bind(multiSelectToolbar);

      id = R.id.navigation_drawer;
      DriverNavigationView navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = R.id.order_list_content_view;
      FrameLayout orderListContentView = ViewBindings.findChildViewById(rootView, id);
      if (orderListContentView == null) {
        break missingId;
      }

      id = R.id.pending_floating_inventory_top_message_container;
      LinearLayout pendingFloatingInventoryTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingFloatingInventoryTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.shift_slider;
      SlideToActView shiftSlider = ViewBindings.findChildViewById(rootView, id);
      if (shiftSlider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      id = R.id.top_notification_view;
      View topNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (topNotificationView == null) {
        break missingId;
      }
      LayoutNoConnectionBinding binding_topNotificationView = LayoutNoConnectionBinding.bind(topNotificationView);

      // Reached only after every lookup and nested bind succeeded, so the binding never holds a
      // null field.
      return new ActivityMainBinding((LinearLayout) rootView, activityTopMessageContainer,
          contentView, binding_endShiftRetryView, mainActivityLayout, mainScreenDrawerLayout,
          binding_multiSelectToolbar, navigationDrawer, orderListContentView,
          pendingFloatingInventoryTopMessageContainer, shiftSlider, binding_toolbar,
          binding_topNotificationView);
    }
    // Example: with content_view absent, id holds R.id.content_view and getResourceName gives a
    // name of the form package:id/content_view. Only that first missing view appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
