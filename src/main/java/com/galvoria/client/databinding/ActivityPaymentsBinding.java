/*
 * Binds the activity_payments layout: a CoordinatorLayout root holding an app bar, a tab layout, a
 * toolbar and a view pager, each exposed as a final field. The inflate overloads produce the tree
 * and delegate to bind. bind looks up the four ids in a fixed order, stops at the first absent one
 * and throws a NullPointerException naming it; otherwise it passes all four to the constructor.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgToolbar;
import com.galvoria.client.ui.Views.ViewPagerFixed;

public final class ActivityPaymentsBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a CoordinatorLayout, and getRoot returns it typed
   * as such.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarPayments;

  /**
   * Held separately from viewpagerPayments; this binding does not link them, so any pairing of
   * tabs to pages is left to the caller.
   */
  @NonNull
  public final TabLayout tabLayoutPayments;

  @NonNull
  public final BringgToolbar toolbarPayments;

  @NonNull
  public final ViewPagerFixed viewpagerPayments;

  public ActivityPaymentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarPayments, @NonNull TabLayout tabLayoutPayments,
      @NonNull BringgToolbar toolbarPayments, @NonNull ViewPagerFixed viewpagerPayments) {
    this.rootView = rootView;
    this.appbarPayments = appbarPayments;
    this.tabLayoutPayments = tabLayoutPayments;
    this.toolbarPayments = toolbarPayments;
    this.viewpagerPayments = viewpagerPayments;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept apart from inflation so the returned root is the CoordinatorLayout rather
    // than parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if appbar_payments exists but tab_layout_payments does not, id ends as
      // R.id.tab_layout_payments and the toolbar and pager ids are never checked.
      id = R.id.appbar_payments;
      AppBarLayout appbarPayments = ViewBindings.findChildViewById(rootView, id);
      if (appbarPayments == null) {
        break missingId;
      }

      id = R.id.tab_layout_payments;
      TabLayout tabLayoutPayments = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutPayments == null) {
        break missingId;
      }

      id = R.id.toolbar_payments;
      BringgToolbar toolbarPayments = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPayments == null) {
        break missingId;
      }

      id = R.id.viewpager_payments;
      ViewPagerFixed viewpagerPayments = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerPayments == null) {
        break missingId;
      }

      return new ActivityPaymentsBinding((CoordinatorLayout) rootView, appbarPayments,
          tabLayoutPayments, toolbarPayments, viewpagerPayments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
