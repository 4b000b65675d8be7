/*
 * Binds the fragment_statistics_home layout, a GridLayout root with three views each for orders,
 * payments and shifts: a LinearLayout, a FontAwesomeTextView and a TranslatableTextView. Callers
 * obtain an instance from an inflate overload or from bind on an existing root. bind checks all
 * nine children, icons first, then the LinearLayouts, then the texts, and throws naming the first
 * one absent. Fields are final and set only by the constructor, so an instance keeps the same
 * views for its lifetime.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentStatisticsHomeBinding implements ViewBinding {
  /**
   * The root is a GridLayout from the androidx gridlayout library, so the layout's root must use
   * that class for the cast in bind to succeed.
   */
  @NonNull
  public final GridLayout rootView;

  @NonNull
  public final FontAwesomeTextView faOrders;

  @NonNull
  public final FontAwesomeTextView faPayments;

  @NonNull
  public final FontAwesomeTextView faShifts;

  /**
   * The three LinearLayouts are separate children from the icon and text views; bind requires each
   * by its own id.
   */
  @NonNull
  public final LinearLayout llOrders;

  @NonNull
  public final LinearLayout llPayments;

  @NonNull
  public final LinearLayout llShifts;

  @NonNull
  public final TranslatableTextView statisticsHomeOrders;

  @NonNull
  public final TranslatableTextView statisticsHomePayments;

  @NonNull
  public final TranslatableTextView statisticsHomeShifts;

  public FragmentStatisticsHomeBinding(@NonNull GridLayout rootView,
      @NonNull FontAwesomeTextView faOrders, @NonNull FontAwesomeTextView faPayments,
      @NonNull FontAwesomeTextView faShifts, @NonNull LinearLayout llOrders,
      @NonNull LinearLayout llPayments, @NonNull LinearLayout llShifts,
      @NonNull TranslatableTextView statisticsHomeOrders,
      @NonNull TranslatableTextView statisticsHomePayments,
      @NonNull TranslatableTextView statisticsHomeShifts) {
    this.rootView = rootView;
    this.faOrders = faOrders;
    this.faPayments = faPayments;
    this.faShifts = faShifts;
    this.llOrders = llOrders;
    this.llPayments = llPayments;
    this.llShifts = llShifts;
    this.statisticsHomeOrders = statisticsHomeOrders;
    this.statisticsHomePayments = statisticsHomePayments;
    this.statisticsHomeShifts = statisticsHomeShifts;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the grid root itself, which bind casts to
    // GridLayout; inflating with attach true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_statistics_home, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticsHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fa_orders;
      FontAwesomeTextView faOrders = ViewBindings.findChildViewById(rootView, id);
      if (faOrders == null) {
        break missingId;
      }

      id = R.id.fa_payments;
      FontAwesomeTextView faPayments = ViewBindings.findChildViewById(rootView, id);
      if (faPayments == null) {
        break missingId;
      }

      id = R.id.fa_shifts;
      FontAwesomeTextView faShifts = ViewBindings.findChildViewById(rootView, id);
      if (faShifts == null) {
        break missingId;
      }

      // If all three icons exist but ll_orders does not, id now holds ll_orders and the break
      // reports that name.
      id = R.id.ll_orders;
      LinearLayout llOrders = ViewBindings.findChildViewById(rootView, id);
      if (llOrders == null) {
        break missingId;
      }

      id = R.id.ll_payments;
      LinearLayout llPayments = ViewBindings.findChildViewById(rootView, id);
      if (llPayments == null) {
        break missingId;
      }

      id = R.id.ll_shifts;
      LinearLayout llShifts = ViewBindings.findChildViewById(rootView, id);
      if (llShifts == null) {
        break missingId;
      }

      id = R.id.statistics_home_orders;
      TranslatableTextView statisticsHomeOrders = ViewBindings.findChildViewById(rootView, id);
      if (statisticsHomeOrders == null) {
        break missingId;
      }

      id = R.id.statistics_home_payments;
      TranslatableTextView statisticsHomePayments = ViewBindings.findChildViewById(rootView, id);
      if (statisticsHomePayments == null) {
        break missingId;
      }

      id = R.id.statistics_home_shifts;
      TranslatableTextView statisticsHomeShifts = ViewBindings.findChildViewById(rootView, id);
      if (statisticsHomeShifts == null) {
        break missingId;
      }

      // All nine lookups have passed; a root of any class other than the androidx GridLayout
      // throws ClassCastException here.
      return new FragmentStatisticsHomeBinding((GridLayout) rootView, faOrders, faPayments,
          faShifts, llOrders, llPayments, llShifts, statisticsHomeOrders, statisticsHomePayments,
          statisticsHomeShifts);
    }
    // The message names the resource in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
