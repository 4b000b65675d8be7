/*
 * Holds typed references to the views of the fragment_vehicle_selection layout, whose root is a
 * SwipeRefreshLayout. The inflate overloads create the tree and delegate to bind. bind looks up
 * each required child by ID in order, wraps the scan_view child in its own
 * InventoryScanViewBinding, and builds the immutable holder. The root is exposed twice, as
 * rootView and as vehicleSelectionRootView.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class FragmentVehicleSelectionBinding implements ViewBinding {
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final FontAwesomeTextView iconBarcode;

  @NonNull
  public final RecyclerView recyclerVehicles;

  /**
   * A nested binding for the view found under scan_view, not the view itself; that view's children
   * are reached through this object.
   */
  @NonNull
  public final InventoryScanViewBinding scanView;

  @NonNull
  public final CardView searchbar;

  /**
   * The same object as rootView. bind assigns it from the root without any lookup, so it can never
   * be the reported missing ID.
   */
  @NonNull
  public final SwipeRefreshLayout vehicleSelectionRootView;

  public FragmentVehicleSelectionBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatEditText etSearch, @NonNull FontAwesomeTextView iconBarcode,
      @NonNull RecyclerView recyclerVehicles, @NonNull InventoryScanViewBinding scanView,
      @NonNull CardView searchbar, @NonNull SwipeRefreshLayout vehicleSelectionRootView) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iconBarcode = iconBarcode;
    this.recyclerVehicles = recyclerVehicles;
    this.scanView = scanView;
    this.searchbar = searchbar;
    this.vehicleSelectionRootView = vehicleSelectionRootView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. Attaching is done by addView below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vehicle_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break the exception names the first view that
    // could not be found.
    missingId: {
      id = R.id.et_search;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.icon_barcode;
      FontAwesomeTextView iconBarcode = ViewBindings.findChildViewById(rootView, id);
      if (iconBarcode == null) {
        break missingId;
      }

      id = R.id.recycler_vehicles;
      RecyclerView recyclerVehicles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerVehicles == null) {
        break missingId;
      }

      id = R.id.scan_view;
      View scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }
      // The nested binding is created before the searchbar lookup. If searchbar turns out to be
      // missing, this binding is discarded along with everything else.
      InventoryScanViewBinding binding_scanView = InventoryScanViewBinding.bind(scanView);

      id = R.id.searchbar;
      CardView searchbar = ViewBindings.findChildViewById(rootView, id);
      if (searchbar == null) {
        break missingId;
      }

      // This line and the constructor's first argument cast the same root; a root of any other
      // type throws ClassCastException.
      SwipeRefreshLayout vehicleSelectionRootView = (SwipeRefreshLayout) rootView;

      return new FragmentVehicleSelectionBinding((SwipeRefreshLayout) rootView, etSearch, iconBarcode,
          recyclerVehicles, binding_scanView, searchbar, vehicleSelectionRootView);
    }
    // getResourceName turns the numeric ID into a readable name, such as package:id/searchbar, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
