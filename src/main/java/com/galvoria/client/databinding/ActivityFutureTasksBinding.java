/*
 * Binds the activity_future_tasks layout, which nests a drawer layout, a navigation drawer, a
 * fragment container and three included sub-layouts under a LinearLayout root. bind resolves seven
 * ids in a fixed order and throws, naming the first id it misses. Each include (end-shift retry
 * view, toolbar, top notification view) is wrapped in its own binding as soon as it is found. The
 * finished binding holds final references, so a caller uses one object to reach the content,
 * drawer and notification views without further lookups.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.drawer.DriverNavigationView;

public final class ActivityFutureTasksBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contentView;

  /**
   * This is the binding of the included end-shift retry layout; its own children are reached
   * through this object rather than from the root.
   */
  @NonNull
  public final LayoutEndShiftRetryBinding endShiftRetryView;

  @NonNull
  public final DrawerLayout mainScreenDrawerLayout;

  @NonNull
  public final DriverNavigationView navigationDrawer;

  /**
   * This field holds the container view only; fragments placed in it are not referenced by this
   * binding.
   */
  @NonNull
  public final FragmentContainerView orderListContentView;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  @NonNull
  public final LayoutNoConnectionBinding topNotificationView;

  public ActivityFutureTasksBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout contentView, @NonNull LayoutEndShiftRetryBinding endShiftRetryView,
      @NonNull DrawerLayout mainScreenDrawerLayout, @NonNull DriverNavigationView navigationDrawer,
      @NonNull FragmentContainerView orderListContentView, @NonNull LayoutActionBarBinding toolbar,
      @NonNull LayoutNoConnectionBinding topNotificationView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.endShiftRetryView = endShiftRetryView;
    this.mainScreenDrawerLayout = mainScreenDrawerLayout;
    this.navigationDrawer = navigationDrawer;
    this.orderListContentView = orderListContentView;
    this.toolbar = toolbar;
    this.topNotificationView = topNotificationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFutureTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFutureTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_future_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFutureTasksBinding bind(@NonNull View rootView) {
    // Lookups run in field order: content view, retry view, drawer, navigation view, fragment
    // container, toolbar, notification view. Once an earlier view is missing, no later view is
    // searched for.
    int id;
    missingId: {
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
      // The include is wrapped right after it is found, so its binding is built before later ids
      // are checked; if a later id is missing, the throw discards this work.
      LayoutEndShiftRetryBinding binding_endShiftRetryView = LayoutEndShiftRetryBinding.bind(endShiftRetryView);

      id = R.id.main_screen_drawer_layout;
      DrawerLayout mainScreenDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainScreenDrawerLayout == null) {
        break missingId;
      }

      id = R.id.navigation_drawer;
      DriverNavigationView navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      id = R.id.order_list_content_view;
      FragmentContainerView orderListContentView = ViewBindings.findChildViewById(rootView, id);
      if (orderListContentView == null) {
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

      // All seven lookups have succeeded by this point, and the cast of the root to LinearLayout
      // is the only step left that can fail.
      return new ActivityFutureTasksBinding((LinearLayout) rootView, contentView,
          binding_endShiftRetryView, mainScreenDrawerLayout, navigationDrawer,
          orderListContentView, binding_toolbar, binding_topNotificationView);
    }
    // For example, if the layout lacked only the navigation drawer, id would hold
    // R.id.navigation_drawer and the message would end with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
